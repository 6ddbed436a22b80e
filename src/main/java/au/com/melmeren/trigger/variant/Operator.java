package au.com.melmeren.trigger.variant;

/**
 * How a condition group combines its conditions.
 */
public enum Operator {
    /**
     * NAND and NOR are the negations of AND and OR.
     */
    AND, OR, XOR, NAND, NOR
}
