/*
 * Static helpers that turn order data into display text. They convert cents into a two-decimal
 * amount, order status codes into a colour resource and a label, digits into spoken words, and a
 * UTC timestamp into a local calendar date.
 */
package au.com.dradatix.nab.utils;

import au.com.dradatix.dash.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Formatters {

    private static final String TAG = Formatters.class.getSimpleName();

    /**
     * Divides by 100.0 and rounds half up to two decimals, e.g. 1234 gives 12.34 and -5 gives
     * -0.05; the decimal separator follows the default locale.
     */
    public static String formatCents(int amountInCents){

        DecimalFormat formatter = new DecimalFormat("0.00");
        formatter.setRoundingMode(RoundingMode.HALF_UP);

        return formatter.format(amountInCents / 100.0);
    }

    /**
     * Unknown codes fall back to the unconfirmed colour, and waiting_for_activation and collecting
     * share the ordered colour. A null status throws NullPointerException from the string switch.
     */
    public static int statusColor(String status){

        int colorId = R.color.itemsUnconfirmed;

        switch (status) {
            case "unconfirmed":
                colorId = R.color.itemsUnconfirmed;
                break;
            case "canceled":
                colorId = R.color.itemsCanceled;
                break;
            case "waiting_for_activation":
                colorId = R.color.itemsOrdered;
                break;
            case "failed":
                colorId = R.color.itemsFailed;
                break;
            case "refunded":
                colorId = R.color.itemsRefunded;
                break;
            case "collected":
                colorId = R.color.itemsPickedUp;
                break;
            case "collecting":
                colorId = R.color.itemsOrdered;
                break;
            default:
                colorId = R.color.itemsUnconfirmed;
        }
        return colorId;
    }

    /**
     * Uses the same cases as statusColor; anything unlisted reads Unconfirmed, and a null status
     * throws.
     */
    public static String orderStatusLabel(String status){

        String orderLabel = "Unconfirmed";

        switch (status) {
            case "unconfirmed":
                orderLabel = "Unconfirmed";
                break;
            case "canceled":
                orderLabel = "Cancelled";
                break;
            case "waiting_for_activation":
                orderLabel = "Ordered";
                break;
            case "failed":
                orderLabel = "Failed";
                break;
            case "refunded":
                orderLabel = "Refunded";
                break;
            case "collected":
                orderLabel = "Picked Up";
                break;
            case "collecting":
                orderLabel = "Ready";
                break;
            default:
                orderLabel = "Unconfirmed";
        }
        return orderLabel;
    }

    /**
     * Wraps each digit's word in spaces, so 12.5 gives ' one  two . five ' with doubled spaces
     * between adjacent digits. The words contain no digits, so the order of the replacements does
     * not matter.
     */
    public static String replaceDigitsWithWords(String amount){

        return amount.replaceAll("0", " zero ")
                .replaceAll("1", " one ")
                .replaceAll("2", " two ")
                .replaceAll("3", " three ")
                .replaceAll("4", " four ")
                .replaceAll("5", " five ")
                .replaceAll("6", " six ")
                .replaceAll("7", " seven ")
                .replaceAll("8", " eight ")
                .replaceAll("9", " nine ");
    }

    public static String formatDate(String dateIso){

        // Expects UTC timestamps with milliseconds and a literal Z. The display date uses the
        // device time zone, so a time near midnight can show the neighbouring day.
        SimpleDateFormat jsonFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
        jsonFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;

        try {
            date = jsonFormat.parse(dateIso);

        } catch (ParseException e) {
            // Text that does not parse is shown as it came.
            e.printStackTrace();
            return dateIso;
        }

        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayFormat.setTimeZone(TimeZone.getDefault());

        return displayFormat.format(date);
    }

}
