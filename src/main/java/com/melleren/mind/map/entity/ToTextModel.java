/*
 * Gson model for an API reply of the form Response, then Error with Code and Message, plus
 * RequestId. The capitalised field names are the JSON keys, since Gson maps fields by their names
 * here.
 */
package com.melleren.mind.map.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * api返回信息封装
 */
public class ToTextModel {
    private ResponseModel Response;

    public static class ResponseModel {

        private ErrorModel Error;
        private String RequestId;

        public ErrorModel getError() {
            return Error;
        }

        public void setError(ErrorModel error) {
            Error = error;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String requestId) {
            RequestId = requestId;
        }

        public static class ErrorModel {
            private String Code;
            private String Message;

            public String getCode() {
                return Code;
            }

            public void setCode(String code) {
                Code = code;
            }

            public String getMessage() {
                return Message;
            }

            public void setMessage(String message) {
                Message = message;
            }
        }
    }

    public ResponseModel getResponse() {
        return Response;
    }

    public void setResponse(ResponseModel response) {
        Response = response;
    }


    /**
     * @param jsonStr 需要解析的json数据
     * @return 解析之后的对象
     */
    public static ToTextModel getGsonModel(String jsonStr) {
        // Empty input returns null without calling Gson.
        if (jsonStr.isEmpty()) {
            return null;
        }
        ToTextModel gsonModel = null;
        try {
            Gson gson = new Gson();
            // Any parse exception is printed and swallowed, so callers get null, and they must
            // check both the result and getResponse for null.
            gsonModel = gson.fromJson(jsonStr, new TypeToken<ToTextModel>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsonModel;
    }
}
