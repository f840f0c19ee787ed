// Stand-in for the platform's task categories.
package kd.wtc.wtbs.business.task.enums;

public enum TaskCategoryEnum {
    WTIS_ATTPUSH, WTIS_ATTWITHDRAW;

    public String getCode() {
        return name();
    }
}
