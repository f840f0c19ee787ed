/*
 * Holds the status codes written, as strings, to integrstatus of data info rows, task details and
 * push tasks.
 */
package kd.wtc.wtis.common.constants;

/**
 * 考勤数据集成状态：0未推送、1推送中、2已集成、3集成失败、4已忽略
 */
public class AttDataIntegrateConstants {
    public static final String INTEGRATESTATU_ZERO = "0";
    public static final String INTEGRATESTATU_ONE = "1";
    public static final String INTEGRATESTATU_TWO = "2";
    public static final String INTEGRATESTATU_THREE = "3";
    public static final String INTEGRATESTATU_FOUR = "4";
}
