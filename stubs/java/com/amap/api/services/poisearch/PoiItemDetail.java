// Stand-in for AMap search (com.amap.api.services.poisearch.PoiItemDetail): detail searches are never
// made by the app, so this type only appears in the listener's signature.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
