package radio.fm.web.tra.firebase.database;

public enum UserType {
    //Current user type
    OTHER, SELF
}
