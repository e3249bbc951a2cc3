/*
 * Converts payment data to and from its encrypted wire form and builds a royalty string. Requests
 * are turned into JSON with GsonTool and then AES-encrypted with the request's own private key.
 * Responses go the other way, decrypted with a given key and then parsed into a response object.
 * The royalty list is flattened into one delimited string.
 */
package net.ralrivel.wepass.pay;

import java.util.List;

import net.ralrivel.pay.thirdparty.cedupay.data.CedupayRequestData;
import net.ralrivel.pay.thirdparty.cedupay.data.CedupayResponseData;
import net.ralrivel.pay.thirdparty.cedupay.data.Royalty;
import net.ralrivel.pay.thirdparty.common.util.GsonTool;
import net.ralrivel.pay.thirdparty.common.util.StringTool;

class CedupayCore {

    static String encryptRequestData(CedupayRequestData data){
        String picked = GsonTool.toJson(data);
        // Stays empty when encryption throws, so callers get "" rather than an exception.
        String encrypted = "";
        try {
            encrypted = AESTool.encrypt(picked, data.getPrivateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public static CedupayResponseData decryptResonseData(String response, String privateKey){
        String picked = "";
        try {
            picked = AESTool.decrypt(response, privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return GsonTool.fromJson(picked, CedupayResponseData.class);
    }

    public static String getRoyaltiesString(List<Royalty> royalties){

        // A null or empty list gives null, so the string built below always ends in at least one
        // "|".
        if(royalties==null||royalties.size()==0){
            return null;
        }
        StringBuffer sb = new StringBuffer();

        for (Royalty royalty : royalties) {
            // Any entry without an account or an amount makes the whole result null, even if other
            // entries are complete.
            if(StringTool.isEmpty(royalty.getRoyAccount())){
                return null;
            }
            if(StringTool.isEmpty(royalty.getRoyAmount())){
                return null;
            }

            sb.append(royalty.getRoyAccount());
            sb.append("^");
            sb.append(royalty.getRoyAmount());
            sb.append("^");
            sb.append(royalty.getRoyRemark()==null ? "" : royalty.getRoyRemark());
            sb.append("|");
        }

        String royality = sb.toString();
        // Strips the final "|"; for example, entries (a, 1.00, no remark) and (b, 2.00, x) give
        // "a^1.00^|b^2.00^x".
        return royality.substring(0, royality.length()-1);
    }



}
