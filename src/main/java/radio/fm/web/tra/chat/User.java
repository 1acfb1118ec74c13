package radio.fm.web.tra.chat;

/**
 * A chat user, stored under users/<uid>.
 */
public class User {

    public String username;
    public String email;

    public User() {
    }

    public User(String username, String email) {
        this.username = username;
        this.email = email;
    }
}
