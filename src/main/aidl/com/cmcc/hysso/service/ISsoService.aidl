package com.cmcc.hysso.service;

import android.os.Bundle;
import com.cmcc.hysso.service.IPCCallback;

// the sign-on app's service, bound by AuthnHelper
interface ISsoService {
    void callback(in Bundle values, IPCCallback cb);
}
