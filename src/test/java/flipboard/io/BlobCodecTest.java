package flipboard.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import flipboard.c.SectionData;
import flipboard.contentdrawer.SectionMeta;
import flipboard.data.Converter;
import flipboard.model.FeedItem;
import flipboard.model.SectionRef;
import flipboard.model.SectionsResponse2;

/**
 * The database blobs are written by IdListCodec and read back by BinaryReader.
 */
public class BlobCodecTest {

    @Test
    public void itemsComeBackAsFeedItemsWithTheirText() throws Exception {
        FeedItem item = new FeedItem();
        item.id = Converter.valueOf("42");
        item.type = "video";
        item.videoUrl = Converter.valueOf("http://x/v.mp4");
        item.originalItem = new FeedItem();
        item.originalItem.authorId = Converter.valueOf("7");

        List items = new BinaryReader(IdListCodec.encode(Arrays.asList(item))).readList();

        FeedItem read = (FeedItem) items.get(0);
        assertTrue(read.id.equals("42"));
        assertEquals(item.videoUrl, read.videoUrl);
        assertEquals(item.originalItem.authorId, read.getOriginal().authorId);
    }

    @Test
    public void metaKeepsItsFlagsButNotTheUnsavedMark() throws Exception {
        SectionData data = new SectionData();
        data.remoteId = "r";
        data.isPrivate = true;
        SectionMeta meta = new SectionMeta();
        meta.useUnreadRemoteId = true;

        assertTrue(new BinaryReader(IdListCodec.encode(meta)).readSectionMeta().useUnreadRemoteId);
        assertFalse(new String(IdListCodec.encode(meta), "UTF-8").contains("placeholderFlag"));
        assertTrue(new BinaryReader(IdListCodec.encode(data)).readSectionData().isPrivate);
    }

    @Test
    public void stateKeepsSectionsAndMutes() throws Exception {
        SectionsResponse2 state = new SectionsResponse2((SectionsResponse2) null);
        state.id = 3;
        SectionData section = new SectionData();
        section.remoteId = "r";
        state.addSection(section);
        SectionRef author = new SectionRef();
        author.service = Converter.valueOf("twitter");
        author.authorId = Converter.valueOf("9");
        state.applyRef(author, null);

        SectionsResponse2 read = new BinaryReader(IdListCodec.encode(state)).readState();

        assertEquals(3, read.getId());
        assertEquals("r", read.data.sectionList.entries.get(0).remoteId);
        assertTrue(read.isMuted(author, Converter.valueOf("any section")));
    }
}
