package com.alredex.amulya;

import android.support.v4.view.bm;

public interface AmulyaPageCallback extends bm{

}
