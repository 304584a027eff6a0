/*
 * Carries a document's head JSON, document number, id string and red flag between Android
 * components as a Parcelable. The two lookup methods parse headJson again on each call and read a
 * single key from its nested "head" object.
 */
package zaldetix.tsbarcode.business.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 单据信息传递的对象
 */

public class ActObiter implements Parcelable {

	private String headJson;  ///< 表头数据
	/**
	 * The field starts as an empty string, but the two-argument and parcel constructors overwrite
	 * it. noIds stays null unless a setter or a parcel provides it.
	 */
	private String noContent = "";; ///< 单据号
	private String noIds;  ///< 用于传递单据ids
	private boolean isRed; ///< 是否为红色单据



	/**
	 * Fields are read in exactly the order writeToParcel writes them: headJson, noContent, noIds,
	 * then one byte for isRed. Changing either order without the other puts values into the wrong
	 * fields.
	 */
	protected ActObiter(Parcel in) {
		headJson = in.readString();
		noContent = in.readString();
		noIds = in.readString();
		isRed = in.readByte() != 0;
	}

	public static final Creator<ActObiter> CREATOR = new Creator<ActObiter>() {
		@Override
		public ActObiter createFromParcel(Parcel in) {
			return new ActObiter(in);
		}

		@Override
		public ActObiter[] newArray(int size) {
			return new ActObiter[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public ActObiter() {
	}

	public ActObiter(String headJson, String noContent) {
		super();
		this.headJson = headJson;
		this.noContent = noContent;
	}

	public String getHeadJson() {
		return headJson;
	}

	public void setHeadJson(String headJson) {
		this.headJson = headJson;
	}

	public String getNoContent() {
		return noContent;
	}

	public void setNoContent(String noContent) {
		this.noContent = noContent;
	}

	public String getNoIds() {
		return noIds;
	}

	public void setNoIds(String noIds) {
		this.noIds = noIds;
	}

	public boolean isRed() {
		return isRed;
	}

	public void setRed(boolean red) {
		isRed = red;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(headJson);
		dest.writeString(noContent);
		dest.writeString(noIds);
		// The boolean is stored as byte 1 or 0, and the parcel constructor treats any nonzero byte
		// as true.
		dest.writeByte((byte) (isRed ? 1 : 0));
	}

	/**
	 * headJson must be a JSON object with an object under "head". Gson throws on malformed text or
	 * on a non-object, and j_obj.get returns null when "head" is absent.
	 */
	public boolean getHeadBooleanOf(String key) {
		JsonParser parser = new JsonParser();
		JsonObject j_obj = parser.parse(headJson).getAsJsonObject();
		return JsonUtils.getBoolean(j_obj.get("head").getAsJsonObject(), key);
	}

	/**
	 * This works like getHeadBooleanOf but reads the key as a string, and it also parses the whole
	 * headJson on every call.
	 */
	public String getHeadStringOf(String key) {
		JsonParser parser = new JsonParser();
		JsonObject j_obj = parser.parse(headJson).getAsJsonObject();
		return JsonUtils.getString(j_obj.get("head").getAsJsonObject(), key);
	}

}
