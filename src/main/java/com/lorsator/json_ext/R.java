package com.lorsator.json_ext;

public final class R {

    private R() {
    }
}
