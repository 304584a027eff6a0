/*
 * Holds a set of boolean options, false by default, and two text options, empty by default, as
 * private fields behind accessors. No setter checks its value or touches another field, so each
 * option changes on its own and a text option can be set to any string, including null.
 */
package zaldetix.tsbarcode.modules.common.keyboard;

public class TableOptions {
    /**
     * The boolean options start false through Java's default field value, so reading one before it
     * is set gives false.
     */
    private boolean optionA;
    private boolean optionB;
    private boolean optionC;
    private boolean optionD;
    private boolean optionE;
    private boolean optionF;
    private boolean optionG;
    private boolean optionH;
    private boolean optionK;
    private boolean optionL;
    private boolean optionM;
    private boolean optionN;
    private boolean optionO;
    private boolean optionP;
    private boolean optionQ;
    private boolean optionR;
    private boolean optionS;
    private boolean optionT;
    private boolean optionU;
    private boolean optionV;
    private boolean optionW;
    /**
     * The text options start as empty strings rather than null.
     */
    private String optionTextI = "";
    private String optionTextJ = "";

    /**
     * These accessors do no validation and hold no other state, so a getter returns exactly what
     * the last setter stored.
     */
    public boolean isOptionW() {
        return optionW;
    }

    public void setOptionW(boolean optionW) {
        this.optionW = optionW;
    }

    public boolean isOptionV() {
        return optionV;
    }

    public void setOptionV(boolean optionV) {
        this.optionV = optionV;
    }

    public boolean isOptionU() {
        return optionU;
    }

    public void setOptionU(boolean optionU) {
        this.optionU = optionU;
    }

    /**
     * Stores the value as given.
     */
    public void setOptionT(boolean optionT) {
        this.optionT = optionT;
    }

    public boolean isOptionS() {
        return optionS;
    }

    public void setOptionS(boolean optionS) {
        this.optionS = optionS;
    }

    public boolean isOptionR() {
        return optionR;
    }

    public void setOptionR(boolean optionR) {
        this.optionR = optionR;
    }

    public boolean isOptionF() {
        return optionF;
    }

    public void setOptionF(boolean optionF) {
        this.optionF = optionF;
    }

    public boolean isOptionP() {
        return optionP;
    }

    public void setOptionP(boolean optionP) {
        this.optionP = optionP;
    }

    public boolean isOptionQ() {
        return optionQ;
    }

    public void setOptionQ(boolean optionQ) {
        this.optionQ = optionQ;
    }

    public boolean isOptionO() {
        return optionO;
    }

    public void setOptionO(boolean optionO) {
        this.optionO = optionO;
    }

    public boolean isOptionN() {
        return optionN;
    }

    public void setOptionN(boolean optionN) {
        this.optionN = optionN;
    }

    public boolean isOptionM() {
        return optionM;
    }

    public void setOptionM(boolean optionM) {
        this.optionM = optionM;
    }

    public boolean isOptionK() {
        return optionK;
    }

    public void setOptionK(boolean optionK) {
        this.optionK = optionK;
    }



    public boolean isOptionL() {
        return optionL;
    }

    public void setOptionL(boolean optionL) {
        this.optionL = optionL;
    }

    /**
     * Replaces the empty default with whatever string is passed, including null.
     */
    public void setOptionTextJ(String optionTextJ) {
        this.optionTextJ = optionTextJ;
    }

    public String getOptionTextI() {
        return optionTextI;
    }

    /**
     * Replaces the empty default with whatever string is passed, including null, and the next
     * getOptionTextI returns that value.
     */
    public void setOptionTextI(String optionTextI) {
        this.optionTextI = optionTextI;
    }

    public boolean isOptionH() {
        return optionH;
    }

    public void setOptionH(boolean optionH) {
        this.optionH = optionH;
    }

    public boolean isOptionG() {
        return optionG;
    }

    public void setOptionG(boolean optionG) {
        this.optionG = optionG;
    }

    public boolean isOptionD() {
        return optionD;
    }

    public void setOptionD(boolean optionD) {
        this.optionD = optionD;
    }

    public boolean isOptionE() {
        return optionE;
    }

    public void setOptionE(boolean optionE) {
        this.optionE = optionE;
    }


    /**
     * Stores the value as given, replacing the false default.
     */
    public void setOptionA(boolean optionA) {
        this.optionA = optionA;
    }

    public boolean isOptionB() {
        return optionB;
    }

    public void setOptionB(boolean optionB) {
        this.optionB = optionB;
    }

    /**
     * Stores the value as given, replacing the false default.
     */
    public void setOptionC(boolean optionC) {
        this.optionC = optionC;
    }

}
