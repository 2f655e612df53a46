package com.zenvivel.procommon;

public final class R {

}
