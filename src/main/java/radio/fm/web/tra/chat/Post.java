package radio.fm.web.tra.chat;

/**
 * The chat post of a radio, stored under posts/<postkey>: author is the radio reference,
 * starCount the number of connected users and commentCount the number of messages.
 */
public class Post {

    public String author;
    public int starCount;
    public Long commentCount;

    public Post() {
    }
}
