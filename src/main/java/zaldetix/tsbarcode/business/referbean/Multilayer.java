/*
 * Supplies a fixed default list of two Multilayer entries, each pairing a code string with a name
 * taken from the app's string resources.
 */
package zaldetix.tsbarcode.business.referbean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;

public class Multilayer
{
    public String code;//layer
    public String name;//layername

    /**
     * Returns a new ArrayList on each call, with code "0" first and then "1"; names are looked up
     * through context, so they follow its locale and context must not be null.
     */
    public static List<Multilayer> getDefList(Context context)
    {
        List<Multilayer> list = new ArrayList<>();

        Multilayer multilayer = new Multilayer();
        multilayer.code = "0";
        multilayer.name = context.getString(R.string.monolayer);//单层
        list.add(multilayer);

        Multilayer multilayer1 = new Multilayer();
        multilayer1.code = "1";
        multilayer1.name = context.getString(R.string.Multi_storey);//多层
        list.add(multilayer1);

        return list;
    }
}
