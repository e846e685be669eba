package flipboard.c;

import flipboard.data.Converter;

public class TocSectionDescriptor {
    public Converter remoteId;
    public Converter unreadRemoteId;
    public Converter service;
    public Converter title;
    public Converter name;
    public Converter image;
    public Converter authorDisplayName;
    public Converter description;
    public boolean verified;
}
