package zaldetix.tsbarcode.business.bean;

/**
 * Result of a form check: correct is false when the check failed, and message then says why.
 */
public class CheckRt {
    private boolean correct;
    private String message;

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
