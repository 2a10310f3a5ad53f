package com.alredex.toppersqs;

class PlaceholderOne {
}
