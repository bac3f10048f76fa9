/*
 * Gson-mapped reply envelope used by ApiClient: an integer status code plus a payload whose type
 * each call picks.
 */
package app.net;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<DataType> {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private DataType data;

    public int getCode() {
        return code;
    }

    public DataType getData() {
        return data;
    }
}
