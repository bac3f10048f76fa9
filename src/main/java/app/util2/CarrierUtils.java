package app.util2;

import com.id.jadiduit.R;

import app.telephony.SimInfo;

/**
 * The Indonesian mobile carriers (MCC 510) the SIM login knows, found by a SIM's MCC and MNC.
 */
public class CarrierUtils {
    private static final int MCC_INDONESIA = 510;

    /**
     * Carrier names by index.
     */
    private static final String[] NAMES = {"Telkomsel", "Indosat", "XL", "AXIS", "3", "Smartfren"};

    /**
     * Carrier icons by index.
     */
    private static final int[] ICONS = {
            R.drawable.login_carrier_telkomsel,
            R.drawable.login_carrier_indosat,
            R.drawable.login_carrier_xl,
            R.drawable.login_carrier_axis,
            R.drawable.login_carrier_three,
            R.drawable.login_carrier_smartfren
    };

    /**
     * The carrier's index (0 Telkomsel, 1 Indosat, 2 XL, 3 AXIS, 4 3, 5 Smartfren), or -1 when
     * the MCC is not Indonesia's or the MNC is not known.
     */
    public static int getCarrierIndex(int mcc, int mnc) {
        if (mcc != MCC_INDONESIA) {
            return -1;
        }
        switch (mnc) {
            case 10:
                return 0;
            case 1:
            case 21:
                return 1;
            case 11:
                return 2;
            case 8:
                return 3;
            case 89:
                return 4;
            case 9:
            case 28:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * The carrier's name, or "" for an unknown carrier.
     */
    public static String getCarrierName(int mcc, int mnc) {
        int index = getCarrierIndex(mcc, mnc);
        return index == -1 ? "" : NAMES[index];
    }

    /**
     * The carrier's icon, or a neutral SIM icon for an unknown carrier.
     */
    public static int getCarrierIconRes(int mcc, int mnc) {
        int index = getCarrierIndex(mcc, mnc);
        return index == -1 ? R.drawable.login_carrier_unknown : ICONS[index];
    }

    /**
     * The icon of the SIM's carrier.
     */
    public static int getCarrierIconFor(SimInfo simInfo) {
        return getCarrierIconRes(simInfo.getMcc(), simInfo.getMnc());
    }
}
