package radio.fm.web.tra.chat;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A radio shared by a user, stored under partages/<reference> in the database. The date is
 * kept as milliseconds so that the node maps back onto this class.
 */
public class Partage {

    /** Id of the sharing user's account. */
    public String uid;
    /** Push key of the share, also the key of its icon under icons/. */
    public String reference;
    /** Sharing user's name (e-mail prefix). */
    public String author;
    /** Radio name. */
    public String name;
    public String url;
    public String backgroundColor;
    public String foreground;
    private Long date;
    /** Reported by a user. */
    public Boolean isSignaled;
    /** Checked and approved; a new share waits for verification. */
    public Boolean isApprouved;
    public Boolean isVisible;
    /** Ids of the users who added the shared radio. */
    public Map<String, Boolean> addedBy = new HashMap<>();
    /** Base64 logo of the radio. */
    public String iconBitMap;
    /** Reports on the share, by user id. */
    public Map<String, String> reports = new HashMap<>();

    public Partage() {
    }

    public Partage(String uid, String reference, String author, String name, String url, String backgroundColor,
                   String foreground, Date date, boolean isSignaled, boolean isApprouved, boolean isVisible,
                   Map<String, Boolean> addedBy, String iconBitMap, Map<String, String> reports) {
        this.uid = uid;
        this.reference = reference;
        this.author = author;
        this.name = name;
        this.url = url;
        this.backgroundColor = backgroundColor;
        this.foreground = foreground;
        this.date = date.getTime();
        this.isSignaled = isSignaled;
        this.isApprouved = isApprouved;
        this.isVisible = isVisible;
        this.addedBy = addedBy;
        this.iconBitMap = iconBitMap;
        this.reports = reports;
    }

    /** The node's values; the date as milliseconds. */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("reference", reference);
        result.put("author", author);
        result.put("name", name);
        result.put("url", url);
        result.put("backgroundColor", backgroundColor);
        result.put("foreground", foreground);
        result.put("date", date);
        result.put("isSignaled", isSignaled);
        result.put("isApprouved", isApprouved);
        result.put("isVisible", isVisible);
        result.put("addedBy", addedBy);
        result.put("iconBitMap", iconBitMap);
        result.put("reports", reports);
        return result;
    }

    public String getReference() { return reference; }
    public String getAuthor() { return author; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getBackgroundColor() { return backgroundColor; }
    public String getForeground() { return foreground; }
    public Date getDate() { return date != null ? new Date(date) : null; }
    public void setDate(Long date) { this.date = date; }
    public String getIconBitMap() { return iconBitMap; }
    public void setIconBitMap(String iconBitMap) { this.iconBitMap = iconBitMap; }
}
