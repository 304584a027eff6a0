/*
 * Groups a code, an id and Gson JsonObject body rows in public fields, with badd starting false.
 */
package zaldetix.tsbarcode.business.bean;

import com.google.gson.JsonObject;

import java.util.List;

public class Stockbean {
    public String ccode;
    public String id;
    public List<JsonObject> body;
    public boolean badd=false;
}
