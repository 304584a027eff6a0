/*
 * Holds RdRelationValues, which copies five fields of an RdRelation into a ContentValues keyed by
 * column name; the outer class makes no database calls itself.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;

import zaldetix.tsbarcode.business.bean.RdRelation;

/**
 * 源单，目标单业务类型关系表
 */
public class RdRelationDao {

    /**
     * @see RdRelation
     */
    public final static class RdRelationValues {
        RdRelation relation;

        public RdRelationValues(RdRelation relation) {
            this.relation = relation;
        }

        /**
         * Each call builds a new ContentValues from the relation's getters as they stand at that
         * moment.
         */
        public ContentValues toContentValues() {
            ContentValues v = new ContentValues();
            v.put("cvrrcode", relation.getCvrrcode());
            v.put("cvrscode", relation.getCvrscode());
            v.put("inname", relation.getInname());
            v.put("outname", relation.getOutname());
            v.put("cvbtid", relation.getCvbtid());
            return v;
        }
    }
}
