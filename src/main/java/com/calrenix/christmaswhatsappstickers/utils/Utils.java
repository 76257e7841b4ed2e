package com.calrenix.christmaswhatsappstickers.utils;

import java.util.UUID;

public class Utils {

    /**
     * A new string of letters and digits on every call, used as a sticker pack's id and name.
     */
    public static String randomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
