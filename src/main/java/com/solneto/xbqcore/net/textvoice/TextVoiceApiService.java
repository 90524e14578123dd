/*
 * Declares the Retrofit endpoints of the text-to-voice service. Each is a POST whose request
 * object goes in the body, covering speakers, creating a task and reading its detail, fetching the
 * task's file, and listing, grouping and unlocking music. All of them except taskfile return the
 * parsed response wrapper directly rather than a Call.
 */
package com.solneto.xbqcore.net.textvoice;

import com.solneto.xbqcore.net.ApiResponse;
import com.solneto.xbqcore.net.BaseDto;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.PagedList;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TextVoiceApiService {

    @POST("/webplatform/api/textvoice/speakers")
    DataResponse<SpeakerListVO> speakers(@Body BaseDto dto);

    @POST("/webplatform/api/textvoice/newtask")
    DataResponse<TextVoiceTaskVO> newtask(@Body NewTextVoiceDto dto);

    @POST("/webplatform/api/textvoice/taskdetail")
    DataResponse<TextVoiceTaskVO> taskdetail(@Body TextVoiceTaskDto dto);

    /**
     * Unlike the other methods, this returns a raw Call of the response body, so the caller must
     * execute it and read the content itself.
     */
    @POST("/webplatform/api/textvoice/taskfile")
    Call<ResponseBody> taskfile(@Body TextVoiceTaskDto dto);

    @POST("/webplatform/api/textvoice/music_list")
    DataResponse<MusicListVO> musicList(@Body BaseDto dto);

    @POST("/webplatform/api/textvoice/music_by_group")
    DataResponse<PagedList<MusicVO>> musicByGroup(@Body MusicByGroupDto dto);

    /**
     * Only success or failure comes back, with no data payload.
     */
    @POST("/webplatform/api/textvoice/unlock_music")
    ApiResponse unlockMusic(@Body UnlockMusicDto dto);

    /**
     * The unlocked music comes back as a list of Long ids rather than full music objects.
     */
    @POST("/webplatform/api/textvoice/unlocked_music_list")
    DataResponse<List<Long>> unlockedMusicList(@Body BaseDto dto);

    @POST("/webplatform/api/textvoice/music_group_list")
    DataResponse<List<String>> musicGroupList(@Body BaseDto dto);
}
