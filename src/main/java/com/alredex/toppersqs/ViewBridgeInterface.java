package com.alredex.toppersqs;

import android.support.v4.view.bm;

public interface ViewBridgeInterface extends bm {
}
