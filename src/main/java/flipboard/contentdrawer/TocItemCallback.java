/*
 * Callback that, when applied to a section's metadata, sets its label to the label text of the
 * feed item it was built with.
 */
package flipboard.contentdrawer;

final class TocItemCallback implements flipboard.util.Callback
{
	final TocAdapter adapter;
	final flipboard.model.FeedItem item;
	
	TocItemCallback(TocAdapter adapter, flipboard.model.FeedItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public final void apply(Object arg)		{
		((SectionMeta)arg).label = item.labelText.toString();
	}

}
