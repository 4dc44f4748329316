/*
 * Builds the personal-center tab of a TV app. It shows a grid of entries: favorites, recent
 * history, order history, custom config and orders. In most channels it also shows a login entry
 * that opens a user panel with a score, phone binding and a password change. Clicks either start
 * activities or open dialogs through CommonUtility, and those dialogs report their button presses
 * back through onClick(int, Dialog, String). Each network call runs on a new Thread and posts a
 * Message to a Handler created on the UI thread, which updates views and the saved AccountData. A
 * shared countdown (recLen, timer, task) and the static inPageIndex tie the validation-code menus
 * and back navigation together.
 */
package com.selrito.androidtv.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.FavoriteActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.AccountBindData;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.ColorfulItemView;
import com.syvivel.beauty.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to three things: clicks on its own views, button presses inside the dialogs
 * CommonUtility opens with this fragment as the callback, and focus changes on the two inputs of
 * the password-change panel.
 */
public class PersonFragment extends CommonFragment implements android.view.View.OnClickListener ,CommonUtility.onDialogMenuAction,
                                                              android.view.View.OnFocusChangeListener
{
    private final String TAG = "ATV_PersonFragment";
    
    /**
     * Root view returned from onCreateView. Every findViewById in initView goes through it, so
     * initView must run only after it is assigned.
     */
    private View            personFragmentView = null;
    
    /**
     * Assigned only in the branch for channels other than "1052" and "1008". Its icon and text
     * show whether a token exists, and onResume, login, register, reset and logout all refresh
     * them.
     */
    private ColorfulItemView loginItem;
    private ColorfulItemView favoriteItem;
    private ColorfulItemView recentHistoryItem;
    private ColorfulItemView orderHistoryItem;
    private ColorfulItemView cofigItem;
    /**
     * Opens OrderActivity in every channel with no token check.
     */
    private ColorfulItemView orderItem;
    
    /**
     * Request code for OrderHistoryActivity. onActivityResult only reacts to results that come
     * back under this code.
     */
    private static final int ORDER_HISTORY = 1001;
    
    /**
     * Member info from the last successful getMemberScore. Only its available score is read.
     */
    private MemberUserInfo userInfo                 = null;
    /**
     * Shown in place of personNavContainer while a logged-in user has the panel open. Inside it,
     * userInfoContainer is swapped with accountModifyContainer or passwordModifyContainer.
     */
    private RelativeLayout userContainer;
    private RelativeLayout userInfoContainer;
    private RelativeLayout accountModifyContainer;
    private RelativeLayout passwordModifyContainer;
    private TextView       accountNameView;
    private TextView       accountModifymenu;
    private TextView       passwordModifyMenu;
    private TextView       scoreView;
    private TextView       logoutMenu;
    private RelativeLayout personNavContainer;
    
    /**
     * Score kept as text, filled from a login or register result or from member info. It is
     * displayed with a unit suffix when no new fetch is needed.
     */
    private String         scoreNum                 = "0";
    
    /**
     * Error label inside the login dialog. The btnLogin branch assigns it before userLogin starts,
     * and userLogin's handler writes failure text into it.
     */
    private TextView loginErrorView;
    /**
     * Phone number typed in the forgot-password dialog. It is reused to resend the code and as the
     * account for the type 2 password reset.
     */
    public String forgetPhoneNum;
    /**
     * Phone number from the register dialog. When registration reports an existing phone, the
     * appeal flow reuses it to request a code and reset the password.
     */
    public String registerPhoneNum;
    private EditText pswModifyValidView;
    private EditText pswModifyNewPswView;
    /**
     * The three countdown menus (password change, appeal, find password). The handler field picks
     * which one shows the remaining seconds.
     */
    private TextView pswModifyValidRequstMenu;
    private TextView appealValidRequstMenu;
    private TextView pswFindValidRequstMenu;
    private TextView pswMpdifySubmit;
    private TextView pswModifyValidErrorView;
    private TextView pswModifyPswErrorView;
    
    /**
     * Which panel is showing, so onBackPressed can step back one level. 1 is the grid, 2 is the
     * user info panel and 4 is the password-change panel. Being static, the value is shared by
     * every instance of this fragment.
     */
    public static int inPageIndex = 1;
    
    /**
     * True until a score has been loaded. Login and register set it to false because their results
     * already carry the points.
     */
    private boolean  needRequestUserInfo = true;

    /**
     * Seconds left on the validation-code countdown. Every start path sets it to 90, and each
     * timer tick takes one away.
     */
    private int recLen;
    /**
     * Hold the single running countdown. Most start paths cancel an existing pair first, and
     * onPause, a successful logged-in reset and back navigation stop the task and set timer to
     * null.
     */
    private Timer timer = null;
    TimerTask task = null;
    /**
     * Channels "1052" and "1008" inflate the alternate personal layout and all others the standard
     * one. initView then binds views by id, so the layout choice decides which views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	if("1052".equals(AppContext.getChannelID())){
    		 personFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_js_personal_layout);
    	}else if("1008".equals(AppContext.getChannelID())){
    		 personFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_js_personal_layout);
    	}else{
    		 personFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_personal_layout);
    	}     
        initView();
        return personFragmentView;
    }


    /**
     * Binds the grid items for every channel. Only the standard-layout branch binds the user
     * panel, the password inputs and loginItem, so those fields stay null for channels "1052" and
     * "1008".
     */
    private void initView()
    {
        personNavContainer      = (RelativeLayout)personFragmentView.findViewById(R.id.person_nav_container);
        favoriteItem = (ColorfulItemView)personFragmentView.findViewById(R.id.person_fovarite);
        recentHistoryItem = (ColorfulItemView)personFragmentView.findViewById(R.id.person_recent_history);
        orderHistoryItem = (ColorfulItemView)personFragmentView.findViewById(R.id.person_order_history);
        cofigItem = (ColorfulItemView)personFragmentView.findViewById(R.id.person_custom_config);
        orderItem = (ColorfulItemView)personFragmentView.findViewById(R.id.person_order);

    	// For these two channels there is no login entry, so pressing D-pad down from the
    	// MainActivity strip lands on favorites.
    	if("1052".equals(AppContext.getChannelID())){
    		 
    		 ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.person_fovarite);
             recentHistoryItem.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());    
    	}else if("1008".equals(AppContext.getChannelID())){
    		 
    		 ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.person_fovarite);
             recentHistoryItem.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());    
    	}else{
    		userContainer           = (RelativeLayout)personFragmentView.findViewById(R.id.user_container);
            accountNameView         = (TextView)personFragmentView.findViewById(R.id.user_info_account);
            accountModifymenu       = (TextView)personFragmentView.findViewById(R.id.user_info_account_modify_menu);
            accountModifymenu.setOnClickListener(this);
            passwordModifyMenu      = (TextView)personFragmentView.findViewById(R.id.user_info_psw_modify_menu);
            passwordModifyMenu.setOnClickListener(this);
            scoreView               = (TextView)personFragmentView.findViewById(R.id.user_info_score);
            logoutMenu              = (TextView)personFragmentView.findViewById(R.id.user_logout_menu);
            logoutMenu.setOnClickListener(this);
            userInfoContainer       = (RelativeLayout)personFragmentView.findViewById(R.id.user_info_container);
            accountModifyContainer  = (RelativeLayout)personFragmentView.findViewById(R.id.account_modify_container);
            passwordModifyContainer = (RelativeLayout)personFragmentView.findViewById(R.id.password_modify_container);
            pswModifyValidRequstMenu= (TextView)personFragmentView.findViewById(R.id.valid_code_request_menu);
            pswModifyValidRequstMenu.setOnClickListener(this);
            pswMpdifySubmit         = (TextView)personFragmentView.findViewById(R.id.new_password_submit_menu);
            pswMpdifySubmit.setOnClickListener(this);
            pswModifyValidView      = (EditText)personFragmentView.findViewById(R.id.valid_code_input_view);
            pswModifyValidView.setOnFocusChangeListener(this);
            pswModifyNewPswView     = (EditText)personFragmentView.findViewById(R.id.new_password_input_view);
            pswModifyNewPswView.setOnFocusChangeListener(this);
            pswModifyValidErrorView = (TextView)personFragmentView.findViewById(R.id.valid_code_error_view);
            pswModifyPswErrorView   = (TextView)personFragmentView.findViewById(R.id.new_password_error_view);
            
            loginItem = (ColorfulItemView)personFragmentView.findViewById(R.id.person_login);
            // A non-null token means a session exists, so the logged-in icon and label are shown.
            // Otherwise the logged-out pair is used.
            loginItem.setImageIcon(AppContext.getsToken()!=null?R.drawable.icon_yidengl:R.drawable.icon_weidengl);
            loginItem.setItemText(getResources().getString(AppContext.getsToken()!=null?R.string.person_nav_login:R.string.person_nav_unlogin));
            loginItem.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
            loginItem.setOnClickListener(this);
            ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.person_login);    
    	}
        
        // Pressing up from these items in any channel returns focus to the MainActivity strip
        // rather than to a neighbour.
        favoriteItem.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
        orderHistoryItem.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
        cofigItem.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
        
        favoriteItem.setOnClickListener(this);
        recentHistoryItem.setOnClickListener(this);
        orderHistoryItem.setOnClickListener(this);
        cofigItem.setOnClickListener(this);
        orderItem.setOnClickListener(this);
    }
    
    /**
     * Routes clicks by view id. Grid items start activities or dialogs, and the panel menus drive
     * logout, phone binding and the password-change flow.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Without a token the login dialog opens, and its buttons come back through
            // onClick(int, Dialog, String). With a token the user panel replaces the grid and
            // inPageIndex becomes 2.
            case R.id.person_login:
                if(AppContext.getsToken() == null)
                {
                    CommonUtility.showLoginDialog(getActivity(), this);
                    return;
                } else
                {
                    inPageIndex = 2;
                    String userName = AppContext.getInstance().getAccountData().getUserName();
                    // Only an 11-character user name is shown as the account. Any other name, for
                    // example a longer generated one, is replaced by the anonymous label.
                    accountNameView.setText(userName!=null&&userName.length()==11?userName:"匿名用户");
                    personNavContainer.setVisibility(View.GONE);
                    userContainer.setVisibility(View.VISIBLE);
                    // The first open fetches the score from the server. Later opens reuse scoreNum
                    // until something sets needRequestUserInfo back to true.
                    if(needRequestUserInfo) getMemberScore();
                    else scoreView.setText(scoreNum+"学币");
                    // Names longer than 11 characters get the account-modify (phone bind) menu.
                    // Any other name, such as an 11-digit phone, gets the password-change menu.
                    // Strip focus-down is pointed at whichever menu is visible.
                    if(AppContext.getsToken()!=null&&AppContext.getInstance().getAccountData().getUserName().length()>11){
                        accountModifymenu.setVisibility(View.VISIBLE);
                        passwordModifyMenu.setVisibility(View.INVISIBLE);
                        accountModifymenu.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
                        ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_account_modify_menu);
                        accountModifymenu.requestFocus();
                    }else{
                        accountModifymenu.setVisibility(View.INVISIBLE);
                        passwordModifyMenu.setVisibility(View.VISIBLE);
                        passwordModifyMenu.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
                        ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_psw_modify_menu);
                        passwordModifyMenu.requestFocus();
                    }
                }
                break;

            case R.id.person_fovarite:
            	// In channels "1052" and "1008" favorites, recent history and order history open
            	// without a token. Other channels show a login prompt when no token is set.
            	if("1052".equals(AppContext.getChannelID())){
            		//FavoriteActivity
            		Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    startActivity(intent); 	
            	}else if("1008".equals(AppContext.getChannelID())){
            		//FavoriteActivity
            		Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    startActivity(intent); 	
                	
                }else{
                	if(AppContext.getsToken() == null)
                    {
                        CommonUtility.showCommonPromptDialog(getActivity(), getResources().getString(R.string.person_need_login));
                    } else
                    {
                        Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.person_recent_history:
            	if("1052".equals(AppContext.getChannelID())){
            		 Intent intent = new Intent(getActivity(), RecentHistoryActivity.class);
                     startActivity(intent); 
                }else if("1008".equals(AppContext.getChannelID())){
                	Intent intent = new Intent(getActivity(), RecentHistoryActivity.class);
                    startActivity(intent); 
                }else{
                	if(AppContext.getsToken() == null)
                    {
                        CommonUtility.showCommonPromptDialog(getActivity(), getResources().getString(R.string.person_need_login));
                    } else
                    {
                        Intent intent = new Intent(getActivity(), RecentHistoryActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            // Started for a result so that onActivityResult can switch tabs when the activity
            // returns 1002 or 1003.
            case R.id.person_order_history:
            	if("1052".equals(AppContext.getChannelID())){
            		Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
                    startActivityForResult(intent, ORDER_HISTORY); 
            	}else if("1008".equals(AppContext.getChannelID())){
            		Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
                    startActivityForResult(intent, ORDER_HISTORY); 
                	
                }else{
                	if(AppContext.getsToken() == null)
                    {
                        CommonUtility.showCommonPromptDialog(getActivity(), getResources().getString(R.string.person_need_login));
                    } else
                    {
                        Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
                        startActivityForResult(intent, ORDER_HISTORY);
                    }
                       
                }
                break;

            case R.id.person_custom_config:
                // Config dialog opens with no login check in any channel.
                CommonUtility.showCustomConfigDialog(getActivity());
                break;
                
            case R.id.person_order:
            	Intent intent = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent); 
            	break;
            
            case R.id.user_info_account_modify_menu:
                // Phone-bind dialog. Its submit button returns here as bind_phone_submit_menu and
                // leads to userPhoneBind.
                CommonUtility.showPhoneBindInputDialog(getActivity(), this,false);
                break;
                
            // Starts a 90-second countdown on the code menu, with the first tick after 1000 ms. It
            // then requests a type 1 code, and on success requestValidationCode switches the panel
            // to password change with inPageIndex 4.
            case R.id.user_info_psw_modify_menu:
                pswModifyValidRequstMenu.setText(90+"");
                pswModifyValidRequstMenu.setClickable(false);
                recLen = 90;
                timer = new Timer();
                // TimerTask runs on the Timer's own thread. It therefore only decrements recLen
                // and posts what 1000 to the handler field, which touches views on the UI thread.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        //等待一秒执行run方法
                        --recLen;
                        Message message = new Message();
                        message.what = 1000;
                        handler.sendMessage(message);
                    }
                };
                timer.schedule(task, 1000, 1000);//每隔1000ms执行
                // The stored user name serves as the phone number for the code request.
                requestValidationCode(null,AppContext.getInstance().getAccountData().getUserName(),1);
                break;
                
            // Logout clears the token, user ID and saved name and password, turns off auto-login
            // and persists that. It then returns to the grid with inPageIndex 1 and the logged-out
            // login item.
            case R.id.user_logout_menu:

                AppContext.setsToken(null);
                AppContext.setsUserID(null);
                AccountData accountData = AppContext.getInstance().getAccountData();
                accountData.setUserName(null);
                accountData.setPassword(null);
                accountData.setAutoLogin(false);
                ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
                
                userContainer.setVisibility(View.GONE);
                personNavContainer.setVisibility(View.VISIBLE);
                inPageIndex=1;
                loginItem.setImageIcon(R.drawable.icon_weidengl);
                loginItem.setItemText(getResources().getString(R.string.person_nav_unlogin));

                loginItem.requestFocus();
                ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.person_login);
                break;
                
            // Resend resets recLen to 90 and disables the menu but creates no timer. Only an
            // already scheduled task keeps counting it down.
            case R.id.valid_code_request_menu:
                pswModifyValidRequstMenu.setText(90+"");
                pswModifyValidRequstMenu.setClickable(false);
                recLen = 90;
                requestValidationCode(null,AppContext.getInstance().getAccountData().getUserName(),1);
                break;
                
            // Submit clickability is managed by onFocusChange. The reset runs with islogin true
            // and type 0, so no extra appeal or find-password message is shown.
            case R.id.new_password_submit_menu:
                String validcode = pswModifyValidView.getText().toString();
                String password = pswModifyNewPswView.getText().toString();
                passwordReset(null,AppContext.getInstance().getAccountData().getUserName(), validcode, password,true,0);
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Resets a password in the background. dialog may be null for the in-panel flow. islogin picks
     * between returning to the user panel and logging in from a dialog. type adds a success
     * message: 1 for appeal, 2 for find password, anything else for none.
     */
    private void passwordReset(final Dialog dialog,final String userName, final String validcode, final String password,final boolean islogin,final int type){
        
        // A Handler built with no Looper binds to the calling thread. Callers here are click
        // callbacks on the UI thread, so handleMessage may update views.
        final Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                // On success the local account stores the user name and the MD5 of the new plain
                // password, so saved credentials match the server.
                if(msg.what == 0)
                {
                    AccountData accountData = AppContext.getInstance().getAccountData();
                    accountData.setUserName(userName);
                    accountData.setPassword(CommonUtility.generateMd5(password));
                    AppContext.getInstance().setAccountData(accountData);
                    ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
                    if(islogin){
                        CommonUtility.showAnyKeyDismissDialog(getActivity(), getActivity().getResources().getString(R.string.person_new_password_success));
                        inPageIndex = 2;
                        userInfoContainer.setVisibility(View.VISIBLE);
                        passwordModifyContainer.setVisibility(View.GONE);
                        // Stops the countdown, because the code has been used and ticks would keep
                        // rewriting the hidden menu.
                        if(timer!=null){
                            task.cancel();
                            timer.cancel();
                            timer.purge();
                            timer =null;
                        }
                        pswModifyValidView.setText("");
                        pswModifyNewPswView.setText("");
                        // Focus goes back to whichever panel menu is visible, using the same
                        // over-11-characters rule as opening the panel.
                        if(AppContext.getsToken()!=null&&accountData.getUserName().length()>11){
                            ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_account_modify_menu);
                            accountModifymenu.requestFocus();
                        }else{
                            ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_psw_modify_menu);
                            passwordModifyMenu.requestFocus();
                        }
                    }else{
                        // Dialog path: the timer is stopped, the dialog closed, and the token and
                        // user ID come from the reset result. A successful reset therefore also
                        // logs the user in and clears the anonymous flag.
                        if(timer!=null){
                            task.cancel();
                            timer.cancel();
                            timer.purge();
                            timer =null;
                        }
                        if(dialog!=null) dialog.dismiss();
                        AppContext.setAnon(false);
                        PasswordResetResult result = (PasswordResetResult)msg.obj;
                        AppContext.setsToken(result.getToken());//保存token到全局变量中
                        AppContext.setsUserID(result.getUserID());//保存用户ID到全局变量中
                        loginItem.setImageIcon(R.drawable.icon_yidengl);
                        loginItem.setItemText(getResources().getString(R.string.person_nav_login));
                    }
                    // The extra confirmation follows the caller's flow: type 1 comes from the
                    // appeal dialog and type 2 from the find-password dialog.
                    if(type == 1){
                        CommonUtility.showAnyKeyDismissDialog(getActivity(),getActivity().getResources().getString(R.string.person_appeal_success));
                    }else if(type == 2){
                        CommonUtility.showAnyKeyDismissDialog(getActivity(),getActivity().getResources().getString(R.string.person_find_psw_success));
                    }
                }else{
                    // Every failure code carries a String in msg.obj, so showing it directly
                    // covers all of them.
                    CommonUtility.showCommonPromptDialog(getActivity(), (String)msg.obj);
                }
            }
        };
        // The network call runs off the UI thread. The return code maps to msg.what: 0 for
        // success, -1 for the server message, 500 for fixed network text, 41002 for the server
        // message after clearing the token, and anything else or null for a generic text. The
        // handler only tells 0 apart from the rest.
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                // The server receives the MD5 of the new password, never the plain text.
                PasswordResetResult result = ac.passwordReset(userName, validcode, CommonUtility.generateMd5(password));
                if (result != null && result.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = result;
                }
                else if (result != null && result.getReturnCode() == -1)
                {
                    msg.what = -1;
                    msg.obj = result.getReturnMsg();
                }
                else if(result != null && result.getReturnCode() == 500)
                {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else if(result != null && result.getReturnCode() == 41002)
                {
                    AppContext.setsToken(null);
                    msg.what = 41002;
                    msg.obj = result.getReturnMsg();
                }
                else
                {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Loads member info in the background. On success the score is cached and needRequestUserInfo
     * is set to false, so the next open of the panel uses the cache. Failures only show a prompt
     * and leave the flag true, so the next open fetches again.
     */
    private void getMemberScore(){
        final Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                if(msg.what == 0)
                {
                    userInfo = (MemberUserInfo)msg.obj;
                    // Concatenating with an empty string turns the score into text whatever its
                    // type.
                    scoreNum = (userInfo.getAvailableScore()+"");
                    scoreView.setText(scoreNum+"学币");
                    needRequestUserInfo = false;
                }else{
                    CommonUtility.showCommonPromptDialog(getActivity(), (String)msg.obj);
                }
            }
        };
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                MemberUserInfo userInfo = ac.getMemberUserInfo();
                if (userInfo != null && userInfo.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = userInfo;
                }
                else if (userInfo != null && userInfo.getReturnCode() == -1)
                {
                    msg.what = -1;
                    msg.obj = userInfo.getReturnMsg();
                }
                else if(userInfo != null && userInfo.getReturnCode() == 500)
                {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else if(userInfo != null && userInfo.getReturnCode() == 41002)
                {
                    // The token is cleared on the worker thread before the handler runs, so later
                    // getsToken checks already see a logged-out state.
                    AppContext.setsToken(null);
                    msg.what = 41002;
                    msg.obj = userInfo.getReturnMsg();
                }
                else
                {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Handles only results from OrderHistoryActivity. Result 1002 shows a topic list tab and 1003
     * shows one topic. Other codes, and other request codes, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case ORDER_HISTORY:
                switch (resultCode)
                {
                    // A fresh TopicListFragment is placed under the "ATV_TopicFragment" tag, the
                    // same tag case 1003 uses. Either one therefore occupies the same tab slot.
                    case 1002:
                        TopicListFragment topicListFragment = new TopicListFragment();
                        // attach the fragment
                        TabManager.changeTab(getActivity(), "ATV_TopicFragment", topicListFragment, false);
                        //update the nav bar
                        ((MainActivity) getActivity()).getStrip().resetFocusBgPosition(1);
                        break;

                    case 1003:
                        // The topic id arrives as an extra in the result Intent. from_tab_name
                        // tells the topic fragment which tab opened it.
                        String topicID = data.getStringExtra("topic_id");
                        TopicFragment topicFragment = new TopicFragment();
                        Bundle args = new Bundle();
                        args.putString("from_tab_name", "ATV_PersonFragment");
                        args.putString("topic_id", topicID);
                        topicFragment.setArguments(args);
                        // attach the fragment
                        TabManager.changeTab(getActivity(), "ATV_TopicFragment", topicFragment, false);
                        //update the nav bar
                        ((MainActivity) getActivity()).getStrip().resetFocusBgPosition(1);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * <Request the login>
     * 
     */
    private void userLogin(final String username, final String password,final Dialog dialog,final boolean autoLogin)
    {
        // A progress indicator is shown before the worker starts, and the handler dismisses it
        // first on every outcome, so it never stays up after a reply.
        showProgess();
        
        final Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                dismissProgess();
                if(msg.what == 0)
                {
                    dialog.dismiss();
                    MobclickAgent.onEvent(getActivity(), "login", "login");
                    // Set to false because the login result carries the points, which are copied
                    // into scoreNum below.
                    needRequestUserInfo = false;
                    loginItem.setImageIcon(R.drawable.icon_yidengl);
                    loginItem.setItemText(getResources().getString(R.string.person_nav_login));
                    AccountData accountData = AppContext.getInstance().getAccountData();
                    accountData.setUserName(username);
                    accountData.setPassword(CommonUtility.generateMd5(password));
                    accountData.setAutoLogin(autoLogin);
                    AppContext.getInstance().setAccountData(accountData);
                    ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
                    AppContext.setsToken(((UserLoginResult)msg.obj).getToken());
                    AppContext.setsUserID(((UserLoginResult)msg.obj).getUserID());
                    scoreNum = (((UserLoginResult)msg.obj).getAvailablePoints());
                    AppContext.setAnon(false);
                }else{
                    loginErrorView.setVisibility(View.VISIBLE);
                    loginErrorView.setText((String)msg.obj);
                }
            }
        };
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                UserLoginResult loginResult = ac.userLogin(username, CommonUtility.generateMd5(password));
                // Only codes 0 and 500 are handled separately. Any other result shows the server
                // message, or a generic text when the result is null, in the dialog's error label.
                if (loginResult != null && loginResult.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = loginResult;
                }
                else if(loginResult != null && loginResult.getReturnCode() == 500)
                {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else
                {
                    msg.what = -1;
                    msg.obj = loginResult != null ? loginResult.getReturnMsg() : "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Callback from CommonUtility dialogs. whichButton is the id of the pressed view, and dialog
     * is the one that holds the inputs read by each case. btntag is not read.
     */
    @Override
    public void onClick(int whichButton, final Dialog dialog,String btntag)
    {
        String userName;
        String password;
        switch(whichButton)
          {
          // Login checks run in order: both fields non-empty, user name exactly 11 characters,
          // password exactly 4. Only the first failing rule is shown. For example, a 10-character
          // name with a 6-character password reports the phone rule.
          case R.id.btnLogin:
              final EditText usernameInputView = (EditText)dialog.findViewById(R.id.etUserName);
              final EditText passwordInputView = (EditText)dialog.findViewById(R.id.etPwd);
              loginErrorView = (TextView)dialog.findViewById(R.id.tv_login_error);
              final CheckBox autoview = (CheckBox)dialog.findViewById(R.id.person_login_auto_checkBox);
              userName = usernameInputView.getText().toString();
              password = passwordInputView.getText().toString();
              if(userName!=null&&password!=null&&userName.length()>0&&password.length()>0)
              {
                if(userName.length() != 11){
                    loginErrorView.setVisibility(View.VISIBLE);
                    loginErrorView.setText("请输入11位正确手机号");
                }
                else if(password.length() != 4){
                    loginErrorView.setVisibility(View.VISIBLE);
                    loginErrorView.setText("请输入4位正确密码");
                }else{
                    loginErrorView.setVisibility(View.INVISIBLE);
                    userLogin(userName, password, dialog,autoview.isChecked());
                }
              }else{
                loginErrorView.setVisibility(View.VISIBLE);
                loginErrorView.setText("用户名密码不能为空");
              }
              break;
          // The login dialog closes before the register dialog opens. Register's submit returns
          // here as register_submit_menu.
          case R.id.btn_register:
              dialog.dismiss();
              CommonUtility.showRegisterDialog(getActivity(), this);
              break;
          // Clearing the menu lets the next successful type 4 code request open the reset dialog
          // and capture that dialog's resend menu.
          case R.id.password_forget_menu:
              dialog.dismiss();
              pswFindValidRequstMenu = null;
              CommonUtility.showPswForgetDialog(getActivity(), this);
              break;
          // Cancels any running countdown so only one task ticks. It then starts a new one and
          // requests a type 4 code for the entered phone.
          case R.id.psw_forget_phone_submit_menu:
              final EditText phone = (EditText)dialog.findViewById(R.id.phone_input_view);
              forgetPhoneNum = phone.getText().toString();
              recLen = 90;
              if(timer!=null){
            	  task.cancel();
                  timer.cancel();
                  timer.purge();
                  timer =null;
              }
              timer = new Timer();
              task = new TimerTask() {
                  @Override
                  public void run() {
                      --recLen;
                      Message message = new Message();
                      message.what = 1000;
                      handler.sendMessage(message);
                  }
              };
              // The first tick comes after 2000 ms and then one per second. Tick n lands at n+1
              // seconds, so tick 91 at 92 seconds drops recLen to -1 and re-enables resend.
              timer.schedule(task, 2000, 1000);//每隔1000ms执行
              requestValidationCode(dialog,forgetPhoneNum,4);
              break;
          // Resend from inside the reset dialog. The menu is non-null now, so success does not
          // open another dialog, and only recLen is reset for the existing timer.
          case R.id.psw_find_validcode_get_menu:
              pswFindValidRequstMenu = (TextView)dialog.findViewById(R.id.psw_find_validcode_get_menu);
              pswFindValidRequstMenu.setText(90+"");
              pswFindValidRequstMenu.setClickable(false);
              recLen = 90;
              requestValidationCode(dialog,forgetPhoneNum,4);
              break;

          // The agreement box must be checked. The phone is stored before the request so an appeal
          // after a 41008 reply can reuse it.
          case R.id.register_submit_menu:
              final CheckBox agreeview = (CheckBox)dialog.findViewById(R.id.person_register_agreement_checkBox);
              final EditText registerAccount = (EditText)dialog.findViewById(R.id.etUserName);
              final EditText registerPassword = (EditText)dialog.findViewById(R.id.etPwd);
              String phoneNum = registerAccount.getText().toString();
              String pswText = registerPassword.getText().toString();
              registerPhoneNum = phoneNum;
              if(agreeview.isChecked()){
                  userRegister(phoneNum,pswText,dialog);
              }else{
                  CommonUtility.showCommonPromptDialog(getActivity(), "请先阅读并同意用户协议！");
              }
              break;
              
          // Shows the agreement text over the current dialog, which is passed along.
          case R.id.agreement_open_menu:
              CommonUtility.showAgreementDialog(getActivity(), this,dialog);
              break;
              
          // Both values go to userPhoneBind without local checks. The server reply decides
          // success.
          case R.id.bind_phone_submit_menu:
              final EditText bindaccount = (EditText)dialog.findViewById(R.id.phone_inpu_view);
              final EditText bindpassword = (EditText)dialog.findViewById(R.id.password_inpu_view);
              userName = bindaccount.getText().toString();
              password = bindpassword.getText().toString();
              userPhoneBind(userName,password,dialog);
              break;

          // Resend from inside the appeal dialog. It uses registerPhoneNum and type 0, and because
          // the menu is set, success keeps the current dialog.
          case R.id.appeal_validcode_get_menu:
              appealValidRequstMenu = (TextView)dialog.findViewById(R.id.appeal_validcode_get_menu);
              appealValidRequstMenu.setText(90+"");
              appealValidRequstMenu.setClickable(false);
              recLen = 90;
              requestValidationCode(dialog,registerPhoneNum,0);
              break;
              
          // Submits only when a code was typed and the dialog's password error label is not
          // visible. It then resets registerPhoneNum's password with islogin false and type 1.
          case R.id.dialog_appeal_confirm_view:
              String validcode = ((EditText)dialog.findViewById(R.id.validcode_input_view)).getText().toString();
              String newPassword = ((EditText)dialog.findViewById(R.id.appeal_new_password_input_view)).getText().toString();
              TextView appealpswErrorview = (TextView)dialog.findViewById(R.id.appeal_new_password_error_view);
              if(validcode.length()>0 && appealpswErrorview.getVisibility()!=View.VISIBLE){
                  passwordReset(dialog,registerPhoneNum,validcode,newPassword,false,1);
              }
              break;
              
          // Same check as the appeal confirm, using the find-password inputs. It resets
          // forgetPhoneNum's password with type 2.
          case R.id.dialog_psw_find_confirm_view:
              String findValidcode = ((EditText)dialog.findViewById(R.id.find_validcode_input_view)).getText().toString();
              String findNewPassword = ((EditText)dialog.findViewById(R.id.find_new_password_input_view)).getText().toString();
              TextView pswFindErrorview = (TextView)dialog.findViewById(R.id.find_new_password_error_view);
              if(findValidcode.length()>0&&pswFindErrorview.getVisibility()!=View.VISIBLE){
                  passwordReset(dialog,forgetPhoneNum,findValidcode,findNewPassword,false,2);
              }
              break;
              
          // Confirm in the phone-exists dialog starts a fresh countdown and requests a type 0
          // code. userRegister cleared appealValidRequstMenu beforehand, so success opens the
          // appeal dialog.
          case R.id.dialog_menu_to_confirm_view:
              recLen = 90;
              if(timer!=null){
                  task.cancel();
                  timer.cancel();
                  timer.purge();
                  timer =null;
              }
              timer = new Timer();
              task = new TimerTask() {
                  @Override
                  public void run() {
                      --recLen;
                      Message message = new Message();
                      message.what = 1000;
                      handler.sendMessage(message);
                  }
              };
              timer.schedule(task, 2000, 1000);//每隔1000ms执行
              requestValidationCode(dialog,registerPhoneNum,0);
              break;
              
            default:
                break;
          }
    }
    
    /**
     * Binds a phone and password to the current session. On success the panel shows the phone as
     * the account name and swaps to the password-change menu, since the name no longer exceeds 11
     * characters.
     */
    private void userPhoneBind(final String username, final String password,final Dialog dialog)
    {
        showProgess();
        
        final Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                dismissProgess();
                if(msg.what == 0)
                {
                    dialog.dismiss();
                    AccountBindData bindResult = (AccountBindData)msg.obj;
                    // For an existing account the password returned by the server is saved as is
                    // and the score is fetched again. A new registration saves the MD5 of the
                    // typed password and logs an analytics event.
                    if(bindResult.isOldUser()){
                        AccountData accountData = AppContext.getInstance().getAccountData();
                        accountData.setUserName(username);
                        accountData.setPassword(bindResult.getPassword());
                        accountData.setAutoLogin(true);
                        AppContext.getInstance().setAccountData(accountData);
                        ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
                        CommonUtility.showAnyKeyDismissDialog(getActivity(), "您成功并绑定到已有账号" + username + "。");
                        getMemberScore();
                    }else{
                        MobclickAgent.onEvent(getActivity(), "register", "anonymous");
                        AccountData accountData = AppContext.getInstance().getAccountData();
                        accountData.setUserName(username);
                        accountData.setPassword(CommonUtility.generateMd5(password));
                        accountData.setAutoLogin(true);
                        AppContext.getInstance().setAccountData(accountData);
                        ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
                        CommonUtility.showAnyKeyDismissDialog(getActivity(), "您已绑定注册成功！\n您的会员号为" + username + "。");
                    }
                    accountNameView.setText(username);
                    accountModifymenu.setVisibility(View.INVISIBLE);
                    passwordModifyMenu.setVisibility(View.VISIBLE);
                    passwordModifyMenu.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
                    ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_psw_modify_menu);
                    passwordModifyMenu.requestFocus();
                } else if(msg.what == 41001){
                    // Reached from server code 41002, which the worker turns into 41001 after
                    // clearing the token.
                    CommonUtility.showAnyKeyDismissDialog(getActivity(), "您想要绑定的账号为已有账号，请输入正确的密码！");
                } else{
                    CommonUtility.showAnyKeyDismissDialog(getActivity(), (String)msg.obj);
                }
            }
        };
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                AccountBindData result = ac.accountBind(username, CommonUtility.generateMd5(password));
                if (result != null && result.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = result;
                }
                else if (result != null && result.getReturnCode() == -1)
                {
                    msg.what = -1;
                    msg.obj = result.getReturnMsg();
                }
                else if(result != null && result.getReturnCode() == 500)
                {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else if(result != null && result.getReturnCode() == 41002)
                {
                    AppContext.setsToken(null);
                    msg.what = 41001;
                    msg.obj = result.getReturnMsg();
                }
                else
                {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Requests an SMS code for phoneNum. type is never sent to the server; it only selects the
     * next step: 0 opens the appeal dialog, 1 opens the password panel and 4 opens the reset
     * dialog.
     */
    private void requestValidationCode(final Dialog dialog,final String phoneNum,final int type)
    {
        showProgess();
        
        final Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                dismissProgess();
                if(msg.what == 0)
                {
                    // Only the first successful request, when the appeal menu is still null,
                    // replaces the dialog. Later resends from inside the appeal dialog leave it
                    // open.
                    if(type==0){
                        if(appealValidRequstMenu == null){
                            dialog.dismiss();
                            Dialog AppealDialog = CommonUtility.showAppealDialog(getActivity(),PersonFragment.this,phoneNum);
                            appealValidRequstMenu = (TextView)AppealDialog.findViewById(R.id.appeal_validcode_get_menu);
                        }
                    }else if(type==1){
                        // Switches from user info to the password-change panel. Focus goes to the
                        // code input, and up or down between it and the strip is wired both ways.
                        inPageIndex = 4;
                        userInfoContainer.setVisibility(View.GONE);
                        accountModifyContainer.setVisibility(View.GONE);
                        passwordModifyContainer.setVisibility(View.VISIBLE);
                        pswModifyValidView.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
                        pswModifyValidRequstMenu.setNextFocusUpId(((MainActivity) getActivity()).getStrip().getId());
                        ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.valid_code_input_view);
                        pswModifyValidView.requestFocus();
                    }else if(type==4){
                        // Same pattern as type 0: the first success swaps in the reset dialog and
                        // keeps its resend menu for countdown updates.
                        if(pswFindValidRequstMenu == null){
                            dialog.dismiss();
                            Dialog FindDialog = CommonUtility.showPswResetDialog(getActivity(),PersonFragment.this,phoneNum);
                            pswFindValidRequstMenu = (TextView)FindDialog.findViewById(R.id.psw_find_validcode_get_menu);
                        }
                    }
                } else{
                    CommonUtility.showCommonPromptDialog(getActivity(), (String)msg.obj);
                }
            }
        };
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                // Codes 0 and 500 are handled separately. Any other result shows the server
                // message or generic text in a prompt.
                CommonEntity result = ac.validationCodeRequest(phoneNum);
                if (result != null && result.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = result;
                }
                else if(result != null && result.getReturnCode() == 500)
                {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else
                {
                    msg.what = -1;
                    msg.obj = result != null ? result.getReturnMsg() : "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Registers directly and logs in on success, saving credentials with auto-login on. A 41008
     * reply closes the dialog, clears the appeal menu and offers the phone-exists dialog, which
     * leads into the appeal flow.
     */
    private void userRegister(final String username, final String password,final Dialog dialog)
    {
        showProgess();
        
        final Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                dismissProgess();
                if(msg.what == 0)
                {
                    dialog.dismiss();
                    MobclickAgent.onEvent(getActivity(), "register", "register");
                    needRequestUserInfo = false;
                    loginItem.setImageIcon(R.drawable.icon_yidengl);
                    loginItem.setItemText(getResources().getString(R.string.person_nav_login));
                    AccountData accountData = AppContext.getInstance().getAccountData();
                    accountData.setUserName(username);
                    accountData.setPassword(CommonUtility.generateMd5(password));
                    accountData.setAutoLogin(true);
                    AppContext.getInstance().setAccountData(accountData);
                    ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
                    AppContext.setsToken(((UserLoginResult)msg.obj).getToken());
                    AppContext.setsUserID(((UserLoginResult)msg.obj).getUserID());
                    scoreNum = (((UserLoginResult)msg.obj).getAvailablePoints());
                }else if(msg.what == 41008){
                    // The 41008 case sets no msg.obj, so this branch uses only the code.
                    dialog.dismiss();
                    appealValidRequstMenu = null;
                    CommonUtility.showPhoneExistsDialog(getActivity(),PersonFragment.this);
                }else{
                    CommonUtility.showCommonPromptDialog(getActivity(), (String)msg.obj);
                }
            }
        };
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                UserLoginResult loginResult = ac.userDirRegister(username, CommonUtility.generateMd5(password));
                if (loginResult != null && loginResult.getReturnCode() == 0)
                {
                    msg.what = 0;
                    msg.obj = loginResult;
                }
                else if(loginResult != null && loginResult.getReturnCode() == 500)
                {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                }
                else if(loginResult != null && loginResult.getReturnCode() == 41008){
                    msg.what = 41008;
                }
                else
                {
                    msg.what = -1;
                    msg.obj = loginResult != null ? loginResult.getReturnMsg() : "数据返回错误\n请稍后重试或联系客服人员";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * Starts MobclickAgent page timing. It refreshes the login item from the current token only in
     * channels where loginItem was bound.
     */
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        if("1052".equals(AppContext.getChannelID())){
        }else if("1008".equals(AppContext.getChannelID())){
        }else{
        	loginItem.setImageIcon(AppContext.getsToken()!=null?R.drawable.icon_yidengl:R.drawable.icon_weidengl);
        	loginItem.setItemText(getResources().getString(AppContext.getsToken()!=null?R.string.person_nav_login:R.string.person_nav_unlogin));
        }    	
    }

    /**
     * Upload callbacks from dialogs need no action in this fragment.
     */
    @Override
    public void onDataUpload(Dialog dialog,int uploadID)
    {
        
    }
    
    /**
     * Steps back one panel level. Page 2 returns to the grid, and pages 3 and 4 return to user
     * info with the countdown stopped. Page 1 does nothing beyond the superclass.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(inPageIndex == 2){
            inPageIndex=1;
            userContainer.setVisibility(View.GONE);
            personNavContainer.setVisibility(View.VISIBLE);
            loginItem.requestFocus();
            ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.person_login);
        }else if(inPageIndex == 3){
            inPageIndex=2;
            userInfoContainer.setVisibility(View.VISIBLE);
            accountModifyContainer.setVisibility(View.GONE);
            task.cancel();
            timer.cancel();
            timer.purge();
            timer =null;
            // Focus returns to whichever user-info menu is visible, using the over-11-characters
            // name rule from the panel's opening.
            if(AppContext.getsToken()!=null&&AppContext.getInstance().getAccountData().getUserName().length()>11){
                ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_account_modify_menu);
                accountModifymenu.requestFocus();
            }else{
                ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_psw_modify_menu);
                passwordModifyMenu.requestFocus();
            }
        }else if(inPageIndex == 4){
            // Leaving the password panel stops any running countdown and restores the user-info
            // view. The typed code and password stay in their inputs.
            inPageIndex=2;
            userInfoContainer.setVisibility(View.VISIBLE);
            passwordModifyContainer.setVisibility(View.GONE);
            if(timer!=null){
                task.cancel();
                timer.cancel();
                timer.purge();
                timer =null;
            }
            if(AppContext.getsToken()!=null&&AppContext.getInstance().getAccountData().getUserName().length()>11){
                ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_account_modify_menu);
                accountModifymenu.requestFocus();
            }else{
                ((MainActivity) getActivity()).getStrip().setNextFocusDownId(R.id.user_info_psw_modify_menu);
                passwordModifyMenu.requestFocus();
            }
        }
    }

    /**
     * Checks input only when a field loses focus. Submit becomes clickable only when the code is
     * non-empty and passwordValidate returns null, which means the password is valid. For example,
     * an empty code keeps submit disabled whatever the password is.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        String errorStr;
        switch (v.getId())
        {
            case R.id.valid_code_input_view:
                if(!hasFocus){
                    if(pswModifyValidView.getText().toString().length()<=0){
                        pswModifyValidErrorView.setVisibility(View.VISIBLE);
                        pswModifyValidErrorView.setText("请输入短信验证码");
                        pswMpdifySubmit.setClickable(false);
                    }else{
                        pswModifyValidErrorView.setVisibility(View.INVISIBLE);
                        // Both conditions are checked together, so fixing one field cannot enable
                        // submit while the other is still invalid.
                        if(CommonUtility.passwordValidate(pswModifyNewPswView.getText().toString()) == null) pswMpdifySubmit.setClickable(true);
                        else pswMpdifySubmit.setClickable(false);
                    }
                }
                break;
                
            case R.id.new_password_input_view:
                if(!hasFocus){
                    errorStr = CommonUtility.passwordValidate(pswModifyNewPswView.getText().toString());
                    if(errorStr != null){
                        pswModifyPswErrorView.setVisibility(View.VISIBLE);
                        pswModifyPswErrorView.setText(errorStr);
                        pswMpdifySubmit.setClickable(false);
                    }else{
                        pswModifyPswErrorView.setVisibility(View.INVISIBLE);
                        if(pswModifyValidView.getText().toString().length()>0) pswMpdifySubmit.setClickable(true);
                        else pswMpdifySubmit.setClickable(false);
                    }
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Stops the countdown before pausing so no ticks reach views while the fragment is hidden. It
     * then ends MobclickAgent page timing before the superclass call.
     */
    @Override
    public void onPause(){
        if(timer!=null){
            task.cancel();
            timer.cancel();
            timer.purge();
            timer =null;
        }
        MobclickAgent.onPageEnd(getClass().getName());
        super.onPause();
        
    }
    
    // Updates the countdown shown on whichever validation-code menu is active
    final Handler handler = new Handler(){
        // Only what 1000, posted by the timer tasks, is handled. The view chosen depends on
        // current state, not on which flow started the timer.
        public void handleMessage(Message mes){
            switch(mes.what){
                case 1000:
                    // With a token, the password-change menu is updated. Without one, the appeal
                    // menu wins over the find-password menu whenever both are non-null.
                    if(AppContext.getsToken()!=null){
                        // 0 is the last number shown. The next tick makes recLen -1, which swaps
                        // in the "again" text and makes the menu clickable, about 90 ticks after
                        // the start.
                        if (recLen < 0)
                        {
                            pswModifyValidRequstMenu.setText(getString(R.string.person_valid_code_again));
                            pswModifyValidRequstMenu.setClickable(true);
                        }
                        else
                        {
                            pswModifyValidRequstMenu.setText(recLen+"");
                        }
                    }else{
                        if(appealValidRequstMenu!=null){
                            if (recLen < 0)
                            {
                                appealValidRequstMenu.setText(getString(R.string.person_valid_code_again));
                                appealValidRequstMenu.setClickable(true);
                            }
                            else
                            {
                                appealValidRequstMenu.setText(recLen+"");
                            }
                        }else if(pswFindValidRequstMenu!=null){
                            if (recLen < 0)
                            {
                                pswFindValidRequstMenu.setText(getString(R.string.person_valid_code_again));
                                pswFindValidRequstMenu.setClickable(true);
                            }
                            else
                            {
                                pswFindValidRequstMenu.setText(recLen+"");
                            }
                        }
                    }
                    break;
            }
        }
    };

}
