// Stand-in for the GDT (com.qq.e) unified native ad data: a plain ad built from the request.
package com.qq.e.ads.nativ;

public class NativeUnifiedADData {
}
