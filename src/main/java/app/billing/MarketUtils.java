package app.billing;

public final class MarketUtils {

    public static String normalize(String text) {
        String result="";
        return result;
    }

}
