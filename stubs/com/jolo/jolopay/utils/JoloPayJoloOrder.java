// Stand-in for the payment SDK's order: the ten order fields and their JSON form.
package com.jolo.jolopay.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JoloPayJoloOrder {
    public final String gameName, gameCode, orderNo, productId, productName, productDes, amount, extra,
            userCode, session;

    public JoloPayJoloOrder(String gameName, String gameCode, String orderNo, String productId,
            String productName, String productDes, String amount, String extra, String userCode, String session) {
        this.gameName = gameName;
        this.gameCode = gameCode;
        this.orderNo = orderNo;
        this.productId = productId;
        this.productName = productName;
        this.productDes = productDes;
        this.amount = amount;
        this.extra = extra;
        this.userCode = userCode;
        this.session = session;
    }

    /** The order as one JSON object, keys as the field names. */
    public String toJsonOrder() {
        JSONObject o = new JSONObject();
        try {
            o.put("gameName", gameName).put("gameCode", gameCode).put("orderNo", orderNo)
                    .put("productId", productId).put("productName", productName).put("productDes", productDes)
                    .put("amount", amount).put("extra", extra).put("userCode", userCode).put("session", session);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }
}
