package com.seldevex.mhsg;

/**
 * 带标题栏、可使用Fragment的基类
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
