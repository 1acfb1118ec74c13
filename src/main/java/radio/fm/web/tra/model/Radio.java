/*
 * Holds one radio's catalogue fields along with in-memory display state. getLibelle picks the
 * display name according to the app language, and the is* methods turn the string flags into
 * booleans. Alarm keeps only a radio's reference and looks the radio up again by it. It also gets
 * the radio's display name through getLibelle.
 */
package radio.fm.web.tra.model;

import radio.fm.web.model.AppSpecificData;

/**
 * A web radio, stored by greenDAO in table RADIO (see RadioDao). The "true"/"false" strings
 * (recordAllowed, visible, defaultRadio, showLogo) are kept as the catalogue gives them.
 * position, alreadyShownInFavoriteList and newComment live in memory only.
 */
public class Radio {

    /**
     * Stays null with the no-argument constructor. The full constructor always sets it, because it
     * takes a primitive long.
     */
    private Long id;
    /**
     * The key an Alarm stores as radioReference and resolves again through
     * SplashScreen.getRadioByReferenceName.
     */
    private String reference;
    /** Arabic name. */
    private String libelle1;
    /** Name in Latin script. */
    private String libelle2;
    private String url;
    private String favoriteName;
    private String backgroundColor;
    private String foreground;
    private String recordAllowed;
    private String visible;
    private String defaultRadio;
    /**
     * Stored position value. The grid slot in position is a separate field that is kept in memory
     * only.
     */
    private Long posRad;
    private String postkey;
    private String showLogo;
    /**
     * Compared with values such as AppBaseData.RADIO_SERVER for catalogue radios and RADIO_PARTAGE
     * for radios added from a share.
     */
    private String typeRadio;
    private String typeStream;
    /**
     * Not taken by the full constructor; it is set only through setIconBitMap.
     */
    private String iconBitMap;

    // Not stored: grid slot, grid placement flag and comment count of the radio's post.
    private Long position = -1L;
    private boolean alreadyShownInFavoriteList;
    /**
     * Has no default, so it stays null until setNewComment is called.
     */
    private Long newComment;

    public Radio() {
    }

    /**
     * Sets every stored field except iconBitMap. position keeps -1 and alreadyShownInFavoriteList
     * keeps false.
     */
    public Radio(long id, String reference, String libelle1, String libelle2, String url, String favoriteName,
                 String backgroundColor, String foreground, String recordAllowed, String visible, String defaultRadio,
                 Long posRad, String postkey, String showLogo, String typeRadio, String typeStream) {
        this.id = id;
        this.reference = reference;
        this.libelle1 = libelle1;
        this.libelle2 = libelle2;
        this.url = url;
        this.favoriteName = favoriteName;
        this.backgroundColor = backgroundColor;
        this.foreground = foreground;
        this.recordAllowed = recordAllowed;
        this.visible = visible;
        this.defaultRadio = defaultRadio;
        this.posRad = posRad;
        this.postkey = postkey;
        this.showLogo = showLogo;
        this.typeRadio = typeRadio;
        this.typeStream = typeStream;
    }

    /**
     * The Arabic name when the language is Arabic (1), the Latin-script name otherwise.
     */
    public String getLibelle() {
        // Any LANGUAGE value other than 1 gives libelle2. Alarm.getRadioName shows this name, so
        // it follows the same rule.
        return AppSpecificData.LANGUAGE == 1 ? libelle1 : libelle2;
    }

    /**
     * "true".equals is exact and case-sensitive: null, "TRUE" or any other string gives false, and
     * a null field does not throw.
     */
    public boolean isLogoVisible() { return "true".equals(showLogo); }
    public boolean isRecordAuthorized() { return "true".equals(recordAllowed); }
    public boolean isDefault() { return "true".equals(defaultRadio); }

    /**
     * The getter and setter names differ from the field name, which matters for any code that
     * finds accessors by name.
     */
    public boolean isAlreadyShownInFavoriteList() { return alreadyShownInFavoriteList; }
    public void setAsShownInFavoriteList(boolean shown) { this.alreadyShownInFavoriteList = shown; }

    /**
     * Returns -1 until setPosition is called.
     */
    public Long getPosition() { return position; }
    public void setPosition(Long position) { this.position = position; }
    public Long getNewComment() { return newComment; }
    public void setNewComment(Long newComment) { this.newComment = newComment; }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public String getLibelle1() { return libelle1; }
    public void setLibelle1(String libelle1) { this.libelle1 = libelle1; }
    public String getLibelle2() { return libelle2; }
    public void setLibelle2(String libelle2) { this.libelle2 = libelle2; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFavoriteName() { return favoriteName; }
    public void setFavoriteName(String favoriteName) { this.favoriteName = favoriteName; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getForeground() { return foreground; }
    public void setForeground(String foreground) { this.foreground = foreground; }
    public String getRecordAllowed() { return recordAllowed; }
    public void setRecordAllowed(String recordAllowed) { this.recordAllowed = recordAllowed; }
    public String getVisible() { return visible; }
    public void setVisible(String visible) { this.visible = visible; }
    public String getDefaultRadio() { return defaultRadio; }
    public void setDefaultRadio(String defaultRadio) { this.defaultRadio = defaultRadio; }
    public Long getPosRad() { return posRad; }
    public void setPosRad(Long posRad) { this.posRad = posRad; }
    public String getPostkey() { return postkey; }
    public void setPostkey(String postkey) { this.postkey = postkey; }
    public String getShowLogo() { return showLogo; }
    public void setShowLogo(String showLogo) { this.showLogo = showLogo; }
    public String getTypeRadio() { return typeRadio; }
    public void setTypeRadio(String typeRadio) { this.typeRadio = typeRadio; }
    public String getTypeStream() { return typeStream; }
    public void setTypeStream(String typeStream) { this.typeStream = typeStream; }
    public String getIconBitMap() { return iconBitMap; }
    public void setIconBitMap(String iconBitMap) { this.iconBitMap = iconBitMap; }
}
