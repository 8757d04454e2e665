/*
 * Parses a subject_materials body into two parallel lists, names and urls, that share one index. A
 * null body or a missing "materials" array gives an empty result.
 */
package jp.qualevel.procguide.confit.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * supplementary materials of one subject (subject_materials); empty when none.
 */
public final class SubjectMaterials {

	/** names. */
	private final ArrayList<String> _names = new ArrayList<String>();

	/** urls. */
	private final ArrayList<String> _urls = new ArrayList<String>();

	/**
	 * from the server's body.
	 * @param data {"materials":[{"name":"...","url":"..."}]}, or null
	 * @return materials, never null
	 */
	public static SubjectMaterials valueOf(final JSONObject data) {
		final SubjectMaterials materials = new SubjectMaterials();
		final JSONArray array = data == null ? null : data.optJSONArray("materials");
		for (int i = 0; array != null && i < array.length(); i++) {
			final JSONObject item = array.optJSONObject(i);
			// optString returns an empty string for a missing key, so the two lists always grow
			// together and index i pairs a name with its url.
			materials._names.add(item.optString("name"));
			materials._urls.add(item.optString("url"));
		}
		return materials;
	}

	public boolean isEmpty() {
		// Checking only _names is enough, because valueOf appends to both lists together.
		return _names.isEmpty();
	}

	public int size() {
		return _names.size();
	}

	public String getName(final int index) {
		// Valid indices run from 0 to size()-1; any other index throws IndexOutOfBoundsException.
		return _names.get(index);
	}

	public String getUrl(final int index) {
		return _urls.get(index);
	}
}
