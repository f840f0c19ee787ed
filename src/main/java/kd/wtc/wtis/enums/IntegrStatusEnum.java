/*
 * Names two status codes: PUSHING matches INTEGRATESTATU_ONE and SUCCESS matches
 * INTEGRATESTATU_TWO.
 */
package kd.wtc.wtis.enums;

public enum IntegrStatusEnum {
    PUSHING("1"), SUCCESS("2");

    private final String code;

    IntegrStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
