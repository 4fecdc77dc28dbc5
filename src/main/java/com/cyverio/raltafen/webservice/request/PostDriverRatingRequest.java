/*
 * Rating body with capitalized field names Rating and Comments, holding the score and comment text
 * as passed in.
 */
package com.cyverio.raltafen.webservice.request;

import com.raltafen.webservice.request.BaseRequest;

public class PostDriverRatingRequest extends BaseRequest {

    public PostDriverRatingRequest(int rating, String comments) {
        this.Rating = rating;
        this.Comments = comments;
    }

    int Rating;
    String Comments;

}
