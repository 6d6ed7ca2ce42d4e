// Stand-in for Baidu's location result (com.baidu.location.BDLocation), not served by any registry.
// A plain stand-in: the web bridge's callback type names it; nothing locates.
package com.baidu.location;

public class BDLocation {
}
