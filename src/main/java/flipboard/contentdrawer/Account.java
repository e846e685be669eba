/*
 * Holds one linked service account's credentials and profile fields, filled either from a
 * UrlSource or by a persistence load, and exposes them through the SectionLike getters. Two values
 * live in the object's store rather than only in plain fields: the read-later flag and the
 * selected share targets. load() copies both from the store into readLater and shareTargets, and
 * setShareTargets writes the map back and saves. The cached fields and the stored copy stay in
 * step only when changes go through that setter.
 */
package flipboard.contentdrawer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import flipboard.b.ApiResponse;
import flipboard.data.Text;
import flipboard.c.PersistentObject;
import flipboard.c.UrlSource;
import flipboard.util.StringFormat;

public final class Account extends PersistentObject implements SectionLike {
	public final MetaLoader store = new MetaLoader(this);
	public int id;
	public String service;
	public String serviceId;
	public String token;
	public String secret;
	public String name;
	public String profile;
	public String screenName, email, image;
	public String label;
	public boolean readLater;
	/**
	 * Share target keys mapped to string values; null when nothing is stored or the stored map has
	 * no keys.
	 */
	Map shareTargets;
	
	public Account() {
	}

	/**
	 * Only sets id, keeping the low 32 bits of the long through the int cast.
	 */
	public Account(long meta) { this();
		this.id = (int) meta;
	}

	public Account(UrlSource source) {
		this(source, false);
	}

	public Account(UrlSource source, boolean readLater) { this();
		this.service = Text.asString(source.service);
		this.serviceId = Text.asString(source.userId);
		this.token = Text.asString(source.token);
		this.name = Text.asString(source.displayName);
		this.profile = Text.asString(source.profileUrl);
		this.image = Text.asString(source.image);
		this.secret = Text.asString(source.secret);
		this.label = Text.asString(source.label);
		// The flag is written only to the store here; the readLater field stays false until load()
		// reads it back.
		this.store.putBoolean("isReadLaterService", readLater);
	}

	@Override
	public final int getId() {
		return this.id;
	}

	@Override
	public final String getTypeName() {
		return "accounts";
	}

	public final String getKey() {
		// Joins the two parts with a colon, e.g. service "mail" and serviceId "42" give "mail:42";
		// a null part appears as "null".
		return this.service + ":" + this.serviceId;
	}

	@Override
	public final String toString() {
		return StringFormat.format("Account[%s:%s: %s]", this.service, this.serviceId, this.name);
	}

	@Override
	public final int getKind() {
		return 2;
	}
	
	@Override
	public final String getToken() {
		return token;
	}
	
	@Override
	public final String getDisplayName() {
		return name;
	}
	
	@Override
	public final String getSecret() {
		return secret;
	}
	
	@Override
	public final void load() {
		this.readLater = this.store.getBoolean("isReadLaterService");
		ApiResponse shareTargets = this.store.getMap("selectedShareTargets");
		if (shareTargets != null) {
			Map shareTargetMap = null;
			for (String key: (Set<String>)shareTargets.keySet()) {
				// The map is created on the first key, so an empty stored map leaves shareTargets
				// null rather than empty.
				if (shareTargetMap == null) {
					shareTargetMap = new HashMap();
				}
				// Values are read back with getString, so the cached map holds strings whatever
				// types setShareTargets stored.
				shareTargetMap.put(key, shareTargets.getString(key));
			}
			this.shareTargets = shareTargetMap;
		} else {
			this.shareTargets = null;			
		}
	}

	public final Map getShareTargets() {
		return shareTargets;
	}
	
	public final void setShareTargets(Map shareTargetMap) {
		shareTargets = shareTargetMap;
		// A null argument stores null under the key, which clears the saved selection.
		ApiResponse shareTargets = null;
		if (shareTargetMap != null) {
			shareTargets = new ApiResponse();
			for (Map.Entry<String, Object> entry: (Set<Map.Entry<String, Object>>)shareTargetMap.entrySet()) {
				shareTargets.set(entry.getKey(), entry.getValue());
			}
		}
		this.store.putMap("selectedShareTargets", shareTargets);
		// Saves straight away, so every call persists the store.
		this.store.save();
	}

}
