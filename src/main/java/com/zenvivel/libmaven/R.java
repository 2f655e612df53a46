package com.zenvivel.libmaven;

public final class R {

}
