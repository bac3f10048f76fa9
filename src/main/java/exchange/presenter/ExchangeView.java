/*
 * Lists the load requests a presenter accepts; each returns void, and the presenter in this
 * package delivers results to its view instead.
 */
package exchange.presenter;

import androidx.recyclerview.widget.RecyclerView;

public interface ExchangeView {
    void checkNewVersion();

    void loadUserPoints();

    void loadCountryConfig();

    void loadGoodsCategory(int typeId, int groupId, int offset, int limit);

    void loadPaidOrders();

    void loadGoodsList(boolean isAppend, int typeId, int groupId, int offset, int limit, int epc, RecyclerView recyclerView);
}
