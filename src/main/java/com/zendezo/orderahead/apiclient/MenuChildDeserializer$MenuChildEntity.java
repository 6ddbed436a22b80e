package com.zendezo.orderahead.apiclient;
