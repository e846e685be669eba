package flipboard.c;

public class TwitterSource {
    public String remoteId;
    public String image;
    public String authorDisplayName;
    public String authorUsername;
}
