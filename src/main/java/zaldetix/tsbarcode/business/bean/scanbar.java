package zaldetix.tsbarcode.business.bean;

/**
 * One barcode read in the multi-scan dialog. status 0 means not yet handled; visibility is the
 * View visibility of its row.
 */
public class scanbar {
    private int id;
    private String barcode;
    private int status;
    private int visibility;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
