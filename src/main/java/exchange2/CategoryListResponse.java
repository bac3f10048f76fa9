/*
 * Gson reads the categories under the data key; getData() returns null when that key is absent.
 */
package exchange2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Payload of /v1/exchange/category.
 */
public class CategoryListResponse {

    @SerializedName("data")
    private ArrayList<ExchangeGoodsCategoryEntity> data;

    public ArrayList<ExchangeGoodsCategoryEntity> getData() {
        return data;
    }
}
