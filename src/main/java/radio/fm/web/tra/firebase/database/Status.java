package radio.fm.web.tra.firebase.database;

public enum Status {

    //Current Messages Status
    SENT,
    DELIVERED;
}
