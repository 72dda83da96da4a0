package fenlavia.io.inspy.v1.model;

/**
 * One checked step of a help flow and whether it passed.
 */
public class RowResult {

    private final String operation;
    private final boolean success;

    public RowResult(String operation, boolean success) {
        this.operation = operation;
        this.success = success;
    }

    public String getOperation() {
        return operation;
    }

    public boolean isSuccess() {
        return success;
    }
}
