package com.zendezo.orderahead.api;
