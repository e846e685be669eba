package flipboard.model;

import java.util.Map;

import flipboard.data.Converter;

public class SectionDescriptor {
    public Converter remoteId;
    public Converter unreadRemoteId;
    public Converter service;
    public Converter title;
    public Converter name;
    public Converter image;
    public Converter authorDisplayName;
    public Converter description;
    public boolean verified;
    public Map attributes;
}
