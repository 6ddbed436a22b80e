/*
 * Builds the SMS service around the merchant API, and the SMS presenter around that service and a
 * PhoneFormatter. SmsServiceFactory and SmsPresenterFactory call these two methods.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.sms.SmsPresenter;
import au.com.dradatix.nab.sms.SmsPresenterImpl;
import au.com.dradatix.nab.sms.SmsService;
import au.com.dradatix.nab.sms.SmsServiceImpl;
import au.com.dradatix.nab.util.PhoneFormatter;

public class NetworkModule {

    protected SmsService provideSmsService(CallbackMerchantApi api) {
        return new SmsServiceImpl(api);
        }

    /**
     * The service arrives as a parameter, so provideSmsService is never called from here.
     */
    protected SmsPresenter provideSmsPresenter(SmsService smsService, PhoneFormatter phoneFormatter) {
        return new SmsPresenterImpl(smsService, phoneFormatter);
        }
        }
