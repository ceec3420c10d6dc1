package com.solnefen.cheji.pay
