package flipboard.c;

import flipboard.data.Converter;

public class TwitterUser {
    public long id;
    public Converter name;
    public Converter authorDisplayName;
    public Converter authorUsername;
    public Converter description;
    public Converter image;
    public boolean verified;
}
