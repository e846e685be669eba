/*
 * Reply envelope whose useful content may sit one level down in result; callers go through unwrap
 * before they read entries or the lists.
 */
package flipboard.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import flipboard.c.SectionData;
import flipboard.c.UrlSource;
import flipboard.data.Text;

/**
 * The envelope of an account or sections reply; result may hold the reply proper.
 */
public class SectionsResponse {
    public boolean success;
    public int errorCode;
    @SerializedName(value = "errorMessage", alternate = {"errormessage"})
    public Text errorMessage;
    public SectionsResponse result;
    public List<SectionData> entries;
    public List<UrlSource> accountList;
    public List<UrlSource> sectionList;
    /**
     * The signed-in user's id, in the answer of a sign-in.
     */
    public Text uid;

    /**
     * Goes one level only. For a reply whose result holds the data, this returns that inner
     * object, even if the inner object has a result of its own.
     */
    public SectionsResponse unwrap() {
        return result != null ? result : this;
    }
}
