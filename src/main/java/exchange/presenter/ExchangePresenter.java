/*
 * Connects the exchange screen to its API layer. Each load call forwards to the ExchangeApi built
 * in the constructor and hands it a new private callback object. That callback turns the reply
 * into a call on the ExchangeMainCallback view, in one of three ways: parsed data goes to a
 * success method, a protocol code goes to an Err method, and a message with a throwable goes to an
 * Exception method. Map-shaped replies are unpacked field by field here, while list and response
 * replies are only cast and passed on. Paged requests store their arguments in the callback so
 * error reports can name the page that failed.
 */
package exchange.presenter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import com.android.gift.ui.exchange.mtab.ExchangeMainCallback;
import api.ExchangeApi;
import api.ExchangeApiImpl;
import app.net.ResultCallback;
import exchange2.CategoryListResponse;
import exchange2.GoodsListResponse;

@SuppressWarnings("unchecked")
public class ExchangePresenter implements ExchangeView {
    /**
     * Created once in the constructor with this presenter passed in, and every request goes
     * through it.
     */
    private ExchangeApi api;
    /**
     * Receives every result, error and exception from the callbacks below.
     */
    private ExchangeMainCallback view;

    public ExchangePresenter(ExchangeMainCallback c) {
        view = c;
        api = new ExchangeApiImpl(this);
    }
    @Override
    public void checkNewVersion() {
        api.checkNewVersion(new VersionCallback());
    }

    @Override
    public void loadUserPoints() {
        api.loadUserPoints(new UserPointsCallback());
    }

    @Override
    public void loadCountryConfig() {
        api.loadCountryConfig(new CountryConfigCallback());
    }

    @Override
    public void loadGoodsCategory(int typeId, int groupId, int offset, int limit) {
        // Only typeId, groupId and offset are kept by the callback; limit is not, so error reports
        // leave it out.
        api.loadGoodsCategory(typeId, groupId, offset, limit, new GoodsCategoryCallback(typeId, groupId, offset));
    }

    @Override
    public void loadPaidOrders() {
        api.loadPaidOrders(new PaidOrdersCallback());
    }

    @Override
    public void loadGoodsList(boolean isAppend, int typeId, int groupId, int offset, int limit, int epc, RecyclerView recyclerView) {
        // epc goes to the API but not to the callback, while isAppend and the RecyclerView are
        // handed back to the view unchanged with the result.
        api.loadGoodsList(isAppend, typeId, groupId, offset, limit, epc, new GoodsListCallback(isAppend, typeId, groupId, offset, recyclerView));
    }

    /**
     * Handles the version-check reply, which arrives as a map of JSON fields.
     */
    private class VersionCallback implements ResultCallback {
        @Override
        public void onSuccess(int protocol, Object o) {
            try {
                // Gson reads an untyped JSON object as a LinkedTreeMap and JSON numbers as Double,
                // hence the Double casts followed by intValue, which drops any fraction (2.9
                // becomes 2).
                LinkedTreeMap<String, Object> vd = (LinkedTreeMap<String, Object>)o;

                // A missing key yields null, and unboxing it throws NullPointerException; that and
                // any ClassCastException from a wrongly typed field land in the catch below.
                int force_update = ((Double)vd.get("force_update")).intValue();
                // Only the value 1 reads the remaining fields; any other value sends zeros and
                // nulls in their place.
                if (force_update == 1) {
                    int update_type = ((Double)vd.get("update_type")).intValue();
                    String image = (String)vd.get("image");
                    String description = (String)vd.get("description");
                    int interval = ((Double)vd.get("interval")).intValue();
                    String apkFilePath = (String)vd.get("download_url");
                    view.forceUpdateNewVersion(force_update, update_type, image, description, interval, apkFilePath);
                } else {
                    view.forceUpdateNewVersion(force_update, 0, null, null, 0, null);
                }
            } catch (Exception ex) {
                // The try also wraps the view call, so an exception thrown inside
                // forceUpdateNewVersion is reported here with the same fixed message.
                view.forceUpdateNewVersionException("data convert exception.", ex);
            }
        }

        @Override
        public void onFailure(int protocol, Object o) {
            // The payload o is dropped; only the protocol code reaches the view.
            view.forceUpdateNewVersionErr(protocol);
        }

        @Override
        public void onException(String msg, Throwable t) {
            view.forceUpdateNewVersionException(msg, t);
        }
    }
    /**
     * Reads four point counters from a map reply, with the same Double conversion and null
     * handling as the version reply.
     */
    private class UserPointsCallback implements ResultCallback {
        @Override
        public void onSuccess(int protocol, Object o) {
            try {
                LinkedTreeMap<String, Object> up = (LinkedTreeMap<String, Object>)o;
                int total = ((Double)up.get("total")).intValue();
                int earn = ((Double)up.get("earn")).intValue();
                int consume = ((Double)up.get("consume")).intValue();
                int earnToday = ((Double)up.get("earn_today")).intValue();

                view.getUserPoints(total, earn, consume, earnToday);
            } catch (Exception ex) {
                view.getUserPointsException("data convert exception.", ex);
            }
        }

        @Override
        public void onFailure(int protocol, Object o) {
            view.getUserPointsErr(protocol);
        }

        @Override
        public void onException(String msg, Throwable t) {
            view.getUserPointsException(msg, t);
        }
    }
    /**
     * The cast is the only check, so the element types of the list are left to the view.
     */
    private class CountryConfigCallback implements ResultCallback {
        @Override
        public void onSuccess(int protocol, Object o) {
            try {
                ArrayList ccd = (ArrayList)o;
                view.getExchangeCountryConfig(ccd);
            } catch (Exception ex) {
                view.getExchangeCountryConfigException("data convert exception.", ex);
            }
        }

        @Override
        public void onFailure(int protocol, Object o) {
            view.getExchangeCountryConfigErr(protocol);
        }

        @Override
        public void onException(String msg, Throwable t) {
            view.getExchangeCountryConfigException(msg, t);
        }
    }
    /**
     * Keeps the request's typeId, groupId and offset so both failure paths can report which page
     * failed; success does not need them because the response is handed over whole.
     */
    private class GoodsCategoryCallback implements ResultCallback {
        private int typeId, groupId, offset;
        public GoodsCategoryCallback(int tpi, int gpi, int ofs) {
            typeId = tpi;
            groupId = gpi;
            offset = ofs;
        }
        @Override
        public void onSuccess(int protocol, Object o) {
            try {
                // A reply of any other type throws ClassCastException, which is reported together
                // with the stored paging values.
                CategoryListResponse cr = (CategoryListResponse)o;
                view.getExchangeGoodsCategoryList(cr);
            } catch (Exception ex) {
                view.getExchangeGoodsCategoryListException(typeId, groupId, offset, "data convert exception.", ex);
            }
        }

        @Override
        public void onFailure(int protocol, Object o) {
            view.getExchangeGoodsCategoryListErr(typeId, groupId, offset, protocol);
        }

        @Override
        public void onException(String msg, Throwable t) {
            view.getExchangeGoodsCategoryListException(typeId, groupId, offset, msg, t);
        }
    }
    /**
     * Like the country reply, the paid orders list is cast and forwarded without looking inside
     * it.
     */
    private class PaidOrdersCallback implements ResultCallback {
        @Override
        public void onSuccess(int protocol, Object o) {
            try {
                ArrayList po = (ArrayList)o;
                view.getExchangePaidOrders(po);
            } catch (Exception ex) {
                view.getExchangePaidOrdersException("data convert exception.", ex);
            }
        }

        @Override
        public void onFailure(int protocol, Object o) {
            view.getExchangePaidOrdersErr(protocol);
        }

        @Override
        public void onException(String msg, Throwable t) {
            view.getExchangePaidOrdersException(msg, t);
        }
    }
    /**
     * Carries isAppend, the RecyclerView and the paging values across the asynchronous call;
     * success gets isAppend and the RecyclerView, while failures get isAppend and the paging
     * values.
     */
    private class GoodsListCallback implements ResultCallback {
        private int typeId, groupId, offset;
        private RecyclerView recyclerView;
        private boolean isAppend;
        public GoodsListCallback(boolean i, int tpi, int gpi, int ofs, RecyclerView r) {
            typeId = tpi;
            groupId = gpi;
            offset = ofs;
            recyclerView = r;
            isAppend = i;
        }
        @Override
        public void onSuccess(int protocol, Object o) {
            try {
                GoodsListResponse cr = (GoodsListResponse)o;
                view.getExchangeGoodsList(isAppend, cr, recyclerView);
            } catch (Exception ex) {
                view.getExchangeGoodsListException(isAppend, typeId, groupId, offset, "data convert exception.", ex);
            }
        }

        @Override
        public void onFailure(int protocol, Object o) {
            view.getExchangeGoodsListErr(isAppend, typeId, groupId, offset, protocol);
        }

        @Override
        public void onException(String msg, Throwable t) {
            view.getExchangeGoodsListException(isAppend, typeId, groupId, offset, msg, t);
        }
    }
}
