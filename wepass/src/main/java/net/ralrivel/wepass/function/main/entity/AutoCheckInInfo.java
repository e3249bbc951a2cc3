/*
 * Carries one student's automatic check-in data: whether the check-in is done, the consecutive-day
 * count, the check-in configuration and the student id, each read and written through a plain
 * getter and setter with no checks.
 */
package net.ralrivel.wepass.function.main.entity;

/**
 * Description:自动签到信息
 */

public class AutoCheckInInfo {
    private boolean signInState;
    /**
     * Kept as a String, so any arithmetic on the day count must parse it first.
     */
    private String consecutiveDay;
    private SignInConfigureDto signInConfigureDto;
    private String studentId;
    public boolean isSignInState() {
        return signInState;
    }

    public void setSignInState(boolean signInState) {
        this.signInState = signInState;
    }

    public String getConsecutiveDay() {
        return consecutiveDay;
    }

    public void setConsecutiveDay(String consecutiveDay) {
        this.consecutiveDay = consecutiveDay;
    }

    public SignInConfigureDto getSignInConfigureDto() {
        return signInConfigureDto;
    }

    public void setSignInConfigureDto(SignInConfigureDto signInConfigureDto) {
        this.signInConfigureDto = signInConfigureDto;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
