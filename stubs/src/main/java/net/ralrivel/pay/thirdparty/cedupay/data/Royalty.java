/*
 * Stand-in for the maker's payment library: one share of a payment (account, amount, remark).
 */
package net.ralrivel.pay.thirdparty.cedupay.data;

public class Royalty {

    private String royAccount;
    private String royAmount;
    private String royRemark;

    public String getRoyAccount() {
        return royAccount;
    }

    public String getRoyAmount() {
        return royAmount;
    }

    public String getRoyRemark() {
        return royRemark;
    }
}
