/*
 * Builds the head JSON for saving. It takes the base head, adds ccusname when the refer receiver
 * has a customer, and drops dnmaketime and ufts.
 */
package zaldetix.tsbarcode.modules.out.bcdisp

import zaldetix.tsbarcode.business.BaseSaveJo
import zaldetix.tsbarcode.modules.common.FormFiller

internal class ReferSaveJo(receiverImpl: FormFiller)
    : BaseSaveJo(receiverImpl) {

    override fun generateHeadJson(  dnmaketime: String?, userCode: String?): String {
        val baseHead = super.generateHeadJson(dnmaketime, userCode)
        val rootJo = getRootJo(baseHead)
        val head = rootJo["head"]
        val headJo = head.asJsonObject
        val customer = referReceiver.customer
        if (customer != null) {
            headJo.addProperty("ccusname", customer.ccusname)
        }
        // The root object, not only the head, is returned as text.
        headJo.remove("dnmaketime");
        headJo.remove("ufts");
        return rootJo.toString()
    }


}
